/*
 * Runs the launch chain in order: the stored language is applied, getAreas runs, and only when
 * areas succeed are they saved on AppController and getCategories run; only when categories
 * succeed does openMain run. Both requests read the language field set in onCreate. Each callback
 * returns early once the activity is finishing. A failure stops the spinner, so the Retry button
 * restarts the chain from the areas. onDestroy cancels whichever tasks the chain has created.
 */
package com.velbevio.lebanonmobile.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import com.velbevio.lebanonmobile.R;
import com.velbevio.lebanonmobile.controllers.AppController;
import com.velbevio.lebanonmobile.local.LocalDataProvider;
import com.velbevio.lebanonmobile.server.objects.AreasRequest;
import com.velbevio.lebanonmobile.server.objects.CategoryRequest;
import com.velbevio.lebanonmobile.threading.BaseTask;
import com.velbevio.lebanonmobile.threading.BaseTaskResponse;
import com.velbevio.lebanonmobile.threading.TaskResponse;
import com.velbevio.lebanonmobile.threading.tasks.GetAreasTask;
import com.velbevio.lebanonmobile.threading.tasks.GetCategoriesTask;
import com.velbevio.lebanonmobile.utils.loadingview.LoadingView;
import com.velbevio.lebanonmobile.utils.model.Areas;
import com.velbevio.lebanonmobile.utils.model.Category;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Launcher. Applies the stored language, loads the areas and then the categories in that
 * language, enables push and opens MainActivity with the categories. On a network or data error
 * the LoadingView shows its idle state, whose Retry button loads again.
 */
public class SplashActivity extends BaseActivity {

	private LoadingView mLoadingView;
	/**
	 * Kept so that onDestroy can cancel them; a retry replaces the field, so only the latest task
	 * is cancelled.
	 */
	private GetAreasTask areasTask;
	private GetCategoriesTask categoriesTask;
	private String language;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate and setContentView, so the layout inflated below already uses
		// the stored language.
		language = LocalDataProvider.getInstance(this).getLanguage();
		setLanguage(language);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		mLoadingView = LoadingView.attachToView(findViewById(R.id.splash_content));
		mLoadingView.setIdleIconRes(R.drawable.place_holder_no_internet_connection);
		mLoadingView.setIdleStateListener(new LoadingView.IdleStateListener() {
			@Override
			public void OnIdleButtonClick(LoadingView loadingView) {
				super.OnIdleButtonClick(loadingView);
				// Retry always starts again from the areas, even when only the categories failed.
				getAreas();
			}
		});

		getAreas();
	}

	private void setLanguage(String lang) {
		Locale locale = new Locale(lang);
		Locale.setDefault(locale);
		// Both the activity's and the application's resources are updated, so strings read through
		// either context come out in the same language.
		Resources[] all = { getResources(), getApplicationContext().getResources() };
		for (Resources res : all) {
			// Changes a copy, then applies it with updateConfiguration.
			Configuration config = new Configuration(res.getConfiguration());
			config.locale = locale;
			res.updateConfiguration(config, res.getDisplayMetrics());
		}
	}

	private void getAreas() {
		mLoadingView.show();
		mLoadingView.setLoading(true);

		areasTask = new GetAreasTask(this);
		areasTask.setTaskHelperCallback(new BaseTask.AbstractTaskCallback<TaskResponse<ArrayList<Areas>>>() {
			@Override
			public void onPostExecute(TaskResponse<ArrayList<Areas>> result) {
				// Once the activity is finishing, the callback must not touch the loading view or
				// open MainActivity.
				if (isFinishing()) {
					return;
				}
				// Success needs a non-null result, STATUS_OK and non-null data; an empty list
				// still counts as success.
				if (result != null && result.status == BaseTaskResponse.StatusCode.STATUS_OK && result.data != null) {
					((AppController) getApplicationContext()).setAreas(result.data);
					getCategories();
				} else {
					// Turning loading off leaves the view idle with its Retry button.
					mLoadingView.setLoading(false);
				}
			}
		});
		areasTask.executeAsync(new AreasRequest(language));
	}

	private void getCategories() {
		categoriesTask = new GetCategoriesTask(this);
		categoriesTask.setTaskHelperCallback(new BaseTask.AbstractTaskCallback<TaskResponse<ArrayList<Category>>>() {
			@Override
			public void onPostExecute(TaskResponse<ArrayList<Category>> result) {
				if (isFinishing()) {
					return;
				}
				if (result != null && result.status == BaseTaskResponse.StatusCode.STATUS_OK && result.data != null) {
					openMain(result.data);
				} else {
					mLoadingView.setLoading(false);
				}
			}
		});
		categoriesTask.executeAsync(new CategoryRequest(language));
	}

	private void openMain(ArrayList<Category> categories) {
		// Without a controller, push is not enabled, but the main screen still opens.
		if (AppController.getController() != null) {
			AppController.getController().enable(this);
		}
		Intent main = new Intent(this, MainActivity.class);
		main.putExtra("categories", categories);
		startActivity(main);
		// Finishing keeps Back on the main screen from returning to the splash.
		finish();
	}

	@Override
	protected void onDestroy() {
		if (areasTask != null) {
			areasTask.cancelAsync();
		}
		// This may still be null, because the categories task is only created once the areas
		// succeed.
		if (categoriesTask != null) {
			categoriesTask.cancelAsync();
		}
		super.onDestroy();
	}
}
