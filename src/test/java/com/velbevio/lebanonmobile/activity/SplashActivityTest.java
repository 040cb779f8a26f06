/*
 * Tests the splash screen's startup load. With the stub directory server running, it opens the
 * main screen, finishes itself, stores the areas in the application object and supplies the
 * categories the main grid shows. With no server, it stops in the loading view's idle state with a
 * retry button, and clicking retry after the server starts opens the main screen. A third test
 * checks that a loading text size given in sp through layout attributes is converted to pixels
 * exactly once at xhdpi.
 */
package com.velbevio.lebanonmobile.activity;

import static com.velbevio.lebanonmobile.TestSupport.idleUntil;
import static com.velbevio.lebanonmobile.TestSupport.nextStartedActivity;
import static com.velbevio.lebanonmobile.TestSupport.startDirectory;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.velbevio.lebanonmobile.R;
import com.velbevio.lebanonmobile.controllers.AppController;
import com.velbevio.lebanonmobile.utils.loadingview.LoadingView;
import com.velbevio.lebanonmobile.utils.model.Category;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import stubs.directory.DirectoryServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Depth-first search in child order; returns the first LoadingView found, or null if the tree
	 * has none.
	 */
	private static LoadingView findLoadingView(View view) {
		if (view instanceof LoadingView) {
			return (LoadingView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				LoadingView found = findLoadingView(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void startLoadsAreasAndCategoriesAndOpensTheMainScreen() throws Exception {
		DirectoryServer server = startDirectory();
		try {
			SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			// No idling happens between setup and this read, so the main screen must already have
			// been requested by the time setup returns.
			Intent main = nextStartedActivity();
			assertNotNull("main screen opened", main);
			assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
			assertTrue(splash.isFinishing());

			// The application is cast to AppController to read the stored areas. The first entry
			// is the select-area placeholder, and there are seven entries in all.
			ArrayList<?> areas = ((AppController) app).getAreas();
			assertEquals(app.getString(R.string.select_area_en), ((com.velbevio.lebanonmobile.utils.model.Areas) areas.get(0)).getAreaName());
			assertEquals(7, areas.size());

			MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
			// Runs pending main-looper work so the grid has its adapter before it is read.
			shadowOf(android.os.Looper.getMainLooper()).idle();
			GridView grid = (GridView) activity.findViewById(R.id.main_menu_grid);
			assertEquals(7, grid.getAdapter().getCount());
			assertEquals("Restaurants", ((Category) grid.getAdapter().getItem(0)).getCategoryName());
		} finally {
			server.stop();
		}
	}

	@Test
	public void noConnectionShowsRetryAndRetryLoadsAgain() throws Exception {
		// No server is running, so the load fails.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		LoadingView loading = findLoadingView(splash.getWindow().getDecorView());
		// Waits up to 20 seconds for loading to stop, after which the view must still be visible
		// with its retry button shown.
		assertTrue(idleUntil(() -> !loading.isLoading(), 20000));
		assertTrue(loading.isVisible());
		assertEquals(View.VISIBLE, loading.getIdleButton().getVisibility());
		assertEquals(null, shadowOf(app).getNextStartedActivity());

		DirectoryServer server = startDirectory();
		try {
			loading.getIdleButton().performClick();
			Intent main = nextStartedActivity();
			assertNotNull("main screen opened after Retry", main);
			// After the retry, the main intent carries the seven loaded categories in the
			// "categories" extra.
			assertEquals(7, ((ArrayList<?>) main.getSerializableExtra("categories")).size());
		} finally {
			server.stop();
		}
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void loadingTextSizeFromTheLayoutIsScaledOnce() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		LoadingView sized = new LoadingView(splash, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.lvLoadingTextSize, "20sp").build());
		ArrayList<View> texts = new ArrayList<>();
		// Finds the child view that shows the loading text, so its computed size can be read.
		sized.findViewsWithText(texts, sized.getLoadingText(), View.FIND_VIEWS_WITH_TEXT);
		// A 0.5 pixel tolerance; scaling the size twice would give 80 instead of 40.
		assertEquals(40f, ((TextView) texts.get(0)).getTextSize(), 0.5f); // 20sp at xhdpi
	}
}
