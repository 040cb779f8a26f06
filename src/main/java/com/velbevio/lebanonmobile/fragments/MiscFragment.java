/*
 * Shows a grid of fixed tiles for cinemas, currency, gas and airport, and opens a dialog, a
 * browser page or the category screen for the tapped tile. A LoadingView overlay is attached over
 * the grid and kept hidden until a network flow shows it. The gas-station flow and the
 * location-to-weather-key flow each register an idle-state listener that repeats the same call, so
 * the overlay's retry button reruns the last request. A successful result hides the overlay and
 * moves on to the next step. The back key hides the overlay and cancels the gas and weather tasks
 * if they exist.
 */
package com.velbevio.lebanonmobile.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.velbevio.lebanonmobile.R;
import com.velbevio.lebanonmobile.activity.BrowserActivity;
import com.velbevio.lebanonmobile.activity.CategoryActivity;
import com.velbevio.lebanonmobile.activity.WeatherActivity;
import com.velbevio.lebanonmobile.adapter.MiscGridAdapter;
import com.velbevio.lebanonmobile.dialog.CinemasDialog;
import com.velbevio.lebanonmobile.dialog.GasStationDialog;
import com.velbevio.lebanonmobile.local.LocalDataProvider;
import com.velbevio.lebanonmobile.server.objects.KeyWeather;
import com.velbevio.lebanonmobile.threading.BaseTask;
import com.velbevio.lebanonmobile.threading.BaseTaskResponse;
import com.velbevio.lebanonmobile.threading.TaskResponse;
import com.velbevio.lebanonmobile.threading.tasks.GetGasStationsTask;
import com.velbevio.lebanonmobile.threading.tasks.GetWeatherKeyTask;
import com.velbevio.lebanonmobile.threading.tasks.GetWeatherTask;
import com.velbevio.lebanonmobile.utils.FusedLocationUtils;
import com.velbevio.lebanonmobile.utils.loadingview.LoadingView;
import com.velbevio.lebanonmobile.utils.model.Category;
import com.velbevio.lebanonmobile.utils.model.GridItem;
import com.velbevio.lebanonmobile.utils.model.Region;
import com.velbevio.lebanonmobile.utils.model.Weather;

import java.util.ArrayList;

public class MiscFragment extends Fragment implements LoadingView.LoadingViewListener {

	/**
	 * Task references are kept in fields so onBackKeyPressed can cancel a request still in flight.
	 */
	private GetGasStationsTask gasTask;
	private GetWeatherKeyTask keyTask;
	private GetWeatherTask weatherTask;
	/**
	 * Filled by a successful gas-station fetch and handed to GasStationDialog.
	 */
	private ArrayList<Region> gasStations;
	private LoadingView mLoadingView;
	private Intent intent = null;

	/**
	 * Values are grid positions, so they must stay in the same order as the items added in
	 * buildCategories.
	 */
	private interface MiscType {
		int CINEMAS = 0;
		int CURRENCY = 1;
		int GAS = 2;
		int AIRPORT = 3;
	}

	public static MiscFragment newInstance() {
		return new MiscFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_misc, null);

		GridView grid = (GridView) view.findViewById(R.id.misc_grid);
		grid.setAdapter(new MiscGridAdapter(getActivity(), buildCategories()));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
					case MiscType.CINEMAS:
						CinemasDialog dialog = new CinemasDialog(getActivity());
						dialog.show();
						break;
					case MiscType.CURRENCY:
						intent = new Intent(getActivity(), BrowserActivity.class);
						intent.putExtra("url", getString(R.string.web_currency));
						startActivity(intent);
						break;
					case MiscType.GAS:
						Intent categorydetails = new Intent(getActivity(), CategoryActivity.class);
						// The category label follows the saved language code: "en" gives the
						// English label, "fr" the French one, and any other value the Arabic one.
						if (LocalDataProvider.getInstance(getActivity()).getLanguage().equals("en")) {
							categorydetails.putExtra("category", new Category("Fuel, gas and oil", getString(R.string.widget_gas)));
						} else if (LocalDataProvider.getInstance(getActivity()).getLanguage().equals("fr")) {
							categorydetails.putExtra("category", new Category("Carburants, gaz et mazout", getString(R.string.widget_gas)));
						} else {
							categorydetails.putExtra("category", new Category("محطات بنزين", getString(R.string.widget_gas)));
						}
						// Passes the select_area placeholder as the location, the same value
						// MainFragment sends when no area is chosen.
						categorydetails.putExtra("location", getString(R.string.select_area));
						startActivity(categorydetails);
						break;
					case MiscType.AIRPORT:
						Intent intent = new Intent(getActivity(), BrowserActivity.class);
						intent.putExtra("url", getString(R.string.web_airport));
						startActivity(intent);
						break;
				}
			}
		});

		// The overlay is configured once here and hidden at once so the grid stays visible until a
		// fetch calls show().
		mLoadingView = LoadingView.attachToView(grid);
		mLoadingView.showLoadingText(true);
		mLoadingView.setLoadingViewListener(this);
		mLoadingView.setIdleIconRes(R.drawable.place_holder_no_internet_connection);
		mLoadingView.setLoadingText("Loading");

		mLoadingView.hide();

		return view;
	}

	/**
	 * Builds the tiles in the order the MiscType positions expect: cinemas at 0, currency at 1,
	 * gas at 2, airport at 3.
	 */
	public ArrayList<GridItem> buildCategories() {
		ArrayList<GridItem> items = new ArrayList<GridItem>();

		items.add(new GridItem(R.drawable.ic_widget_cinemas, getString(R.string.widget_cinemas)));
		items.add(new GridItem(R.drawable.ic_widget_currency, getString(R.string.widget_currency)));
		items.add(new GridItem(R.drawable.ic_widget_gas, getString(R.string.widget_gas)));
		items.add(new GridItem(R.drawable.ic_widget_airport, getString(R.string.widget_airport)));

		return items;
	}

	private void getGasStations() {
		// Retry calls getGasStations again, which registers the listener anew and starts a fresh
		// task, replacing the gasTask reference.
		mLoadingView.setIdleStateListener(new LoadingView.IdleStateListener() {
			@Override
			public void OnIdleButtonClick(LoadingView loadingView) {
				super.OnIdleButtonClick(loadingView);
				getGasStations();
			}
		});
		mLoadingView.show();

		gasTask = new GetGasStationsTask(getActivity());
		gasTask.setTaskHelperCallback(new BaseTask.AbstractTaskCallback<TaskResponse<ArrayList<Region>>>() {
			@Override
			public void onPostExecute(TaskResponse<ArrayList<Region>> result) {
				// On success the overlay is hidden before the dialog opens; both error codes only
				// turn loading off and leave the overlay shown, where its retry button can be
				// used.
				switch (result.status) {
					case BaseTaskResponse.StatusCode.STATUS_OK:
						mLoadingView.hide();
						gasStations = result.data;
						setupGasStationDialog();
						break;
					case BaseTaskResponse.StatusCode.STATUS_NETWORK_ERROR:
						mLoadingView.setLoading(false);
						break;
					case BaseTaskResponse.StatusCode.STATUS_DATA_ERROR:
						mLoadingView.setLoading(false);
						break;
				}
			}
		});
		gasTask.executeAsync();
	}

	/**
	 * Registers a retry that calls itself with the same key, then shows the overlay.
	 */
	private void getWeather(final KeyWeather key) {
		mLoadingView.setIdleStateListener(new LoadingView.IdleStateListener() {
			@Override
			public void OnIdleButtonClick(LoadingView loadingView) {
				super.OnIdleButtonClick(loadingView);
				getWeather(key);
			}
		});

		mLoadingView.show();
	}

	/**
	 * Coordinates arrive as strings and are passed straight to the task; the retry listener
	 * captures them so a retry repeats the same lookup.
	 */
	private void getWeatherKey(final String latitude, final String longitude) {
		mLoadingView.setIdleStateListener(new LoadingView.IdleStateListener() {
			@Override
			public void OnIdleButtonClick(LoadingView loadingView) {
				super.OnIdleButtonClick(loadingView);
				getWeatherKey(latitude, longitude);
			}
		});
		mLoadingView.show();

		keyTask = new GetWeatherKeyTask(getActivity());
		keyTask.setTaskHelperCallback(new BaseTask.AbstractTaskCallback<TaskResponse<KeyWeather>>() {
			@Override
			public void onPostExecute(TaskResponse<KeyWeather> result) {
				switch (result.status) {
					case BaseTaskResponse.StatusCode.STATUS_OK:
						mLoadingView.hide();
						// A successful key lookup chains into getWeather with the returned key.
						getWeather(result.data);
						break;
					case BaseTaskResponse.StatusCode.STATUS_NETWORK_ERROR:
						mLoadingView.setLoading(false);
						break;
					// A data error hides the overlay and shows a toast instead of leaving a retry
					// button, unlike a network error.
					case BaseTaskResponse.StatusCode.STATUS_DATA_ERROR:
						mLoadingView.hide();
						Toast.makeText(getActivity(), "Data Error", Toast.LENGTH_SHORT).show();
						break;
				}
			}
		});
		keyTask.executeAsync(latitude, longitude);
	}

	@Override
	public void onLoadingViewShow(LoadingView view) {

	}

	@Override
	public void onLoadingViewHide(LoadingView view) {

	}

	/**
	 * Returns false after hiding the overlay and cancelling whichever of gasTask and weatherTask
	 * has been created.
	 */
	@Override
	public boolean onBackKeyPressed(LoadingView view) {
		mLoadingView.hide();
		if (gasTask != null) {
			gasTask.cancelAsync();
		}
		if (weatherTask != null) {
			weatherTask.cancelAsync();
		}
		return false;
	}

	private void setupGasStationDialog() {
		GasStationDialog dialog = new GasStationDialog(getActivity(), gasStations);
		dialog.show();
	}

	private void setupWeatherIntent(Weather data, String name) {
		Intent weatherIntent = new Intent(getActivity(), WeatherActivity.class);
		weatherIntent.putExtra("weather", data);
		weatherIntent.putExtra("name", name);
		startActivity(weatherIntent);
	}

	/**
	 * Returns whether location services are on; true means a request was started, and the location
	 * arrives later in the callback.
	 */
	private boolean getLocation() {
		if (FusedLocationUtils.isLocationEnabled(getActivity())) {

			final ProgressDialog dialog = new ProgressDialog(getActivity());
			dialog.setMessage("Retrieving Location");
			// Taps outside the dialog do not close it, so the progress message stays until the
			// callback dismisses it.
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			FusedLocationUtils mLocationUtils = new FusedLocationUtils();
			mLocationUtils.getLocation(this.getActivity(), new FusedLocationUtils.LocationResult() {
				@Override
				public void onLocationReceived(Location location) {
					dialog.dismiss();
					// A null location gives a toast; otherwise latitude and longitude go to
					// getWeatherKey as text, e.g. 33.89 becomes "33.89".
					if (location == null) {
						Toast.makeText(getActivity(), "Error retrieving location", Toast.LENGTH_SHORT).show();
					} else {
						getWeatherKey(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
					}
				}
			});
			return true;
		} else {
			return false;
		}
	}
}
