/*
 * Lists the subcategories of the category passed in the launching intent, under a header row that
 * holds an ad flipper and search fields. Creation sends two tagged GET requests to the API server:
 * one for subcategories, which fills the list, and one for ads, which fills or hides the banner.
 * Tapping a row fetches its entry and then opens details or a location chooser. Searching by
 * keyboard action, search icon or area choice starts SearchActivity with the query, the area and
 * the category, and stores non-empty queries as history that the search field offers back on
 * touch. The flipper auto-scrolls only between onStart and onStop.
 */
package com.velbevio.lebanonmobile.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velbevio.lebanonmobile.R;
import com.velbevio.lebanonmobile.adapter.CategoryAdapter;
import com.velbevio.lebanonmobile.controllers.AppController;
import com.velbevio.lebanonmobile.dialog.AreasDialog;
import com.velbevio.lebanonmobile.dialog.ChooseLocationDialog;
import com.velbevio.lebanonmobile.local.LocalDataProvider;
import com.velbevio.lebanonmobile.utils.ConnectionDetector;
import com.velbevio.lebanonmobile.utils.FusedLocationUtils;
import com.velbevio.lebanonmobile.utils.NetworkUtil;
import com.velbevio.lebanonmobile.utils.Utils;
import com.velbevio.lebanonmobile.utils.json.JsonReader;
import com.velbevio.lebanonmobile.utils.loadingview.LoadingView;
import com.velbevio.lebanonmobile.utils.model.Ads;
import com.velbevio.lebanonmobile.utils.model.Category;
import com.velbevio.lebanonmobile.utils.model.Search;
import com.velbevio.lebanonmobile.utils.model.SearchEntryInfo;
import com.velbevio.lebanonmobile.viewpagerindicator.CirclePageIndicator;
import com.velbevio.lebanonmobile.widgets.ImageFlipper;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryActivity extends BaseActivity
implements LoadingView.LoadingViewListener ,View.OnClickListener{

	private ListView list;
	private ArrayList<Ads> adsArrayList;
	private ImageFlipper imageflipper;
	private ArrayList<Search> searchList;
	private ImageView searchIcon;
	/**
	 * Holds whichever request was built last, since all three request methods overwrite it;
	 * cancellation works through the method-name tags, not through this field.
	 */
	StringRequest stringRequest = null;
	private ConnectionDetector connectionDetector;
	private AutoCompleteTextView search;
	private EditText location;
	private LoadingView mLoadingView;
	private CategoryAdapter adapter;
	private LinearLayout bannerLL=null;
	/**
	 * These are sent in every request payload, and each method name also serves as the Volley tag,
	 * so a new call cancels only the pending request of its own kind.
	 */
	private String user = "API_USER",password = "API_PASSWORD",adsMethod = "activityads",getEntryMethod = "getentry",
			searchCategoryMethod = "searchcategory";
	private JsonReader jsonReader = null;
	private Toolbar categorySearchToolbar = null;
	private ActionBar categorySearchActionBar = null;
	private TextView titleTV = null;
	private ImageButton shareIB = null;
	private ImageButton backIV = null;

	private MenuItem nearBy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category);
		categorySearchToolbar = (Toolbar) findViewById(R.id.searchDetailsToolbar);
		setActionBar();
		connectionDetector = new ConnectionDetector(this);
		jsonReader = new JsonReader(this);
		list = (ListView) findViewById(R.id.category_list);
		// Every search widget and the flipper live in this header, so they are found through view,
		// not through the activity. The header is added before any adapter is set, which older
		// ListView versions require.
		View view = LayoutInflater.from(this)
				.inflate(R.layout.header_category, null);
		bannerLL = (LinearLayout) view.findViewById(R.id.bannerLL);

		list.addHeaderView(view);

		search = (AutoCompleteTextView) view.findViewById(R.id.category_search);
		search.setThreshold(0);
		// Each touch rebuilds the dropdown from the saved search history and forces it open, even
		// when the field is empty; returning false lets the touch go on to focus the field and
		// place the cursor.
		search.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					ArrayAdapter<String> oldresultsadapter = new ArrayAdapter<String>(
							CategoryActivity.this,
							android.R.layout.simple_dropdown_item_1line,
							LocalDataProvider.getInstance(CategoryActivity.this)
											.getSearchResults());

					search.setAdapter(oldresultsadapter);
					search.showDropDown();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});
		location = (EditText) view.findViewById(R.id.category_location);
		// Starts from the area passed by the caller; checkSearchValues compares this text with the
		// placeholder resource to tell whether an area was picked.
		location.setText(getIntent().getStringExtra("location"));
		location.setOnClickListener(this);
		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the keyboard's search action starts a search; returning false lets the
				// editor apply its default handling as well.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (checkSearchValues()) {
						searchIntent();
					} else {
						Toast.makeText(CategoryActivity.this, "Please enter search values", Toast.LENGTH_SHORT)
						.show();
					}
				}
				return false;
			}
		});
		searchIcon = (ImageView) view.findViewById(R.id.click_search);
		searchIcon.setOnClickListener(this);
		imageflipper = (ImageFlipper) view.findViewById(R.id.category_flipper);
		CirclePageIndicator indicator = (CirclePageIndicator) view
				.findViewById(R.id.category_indicator);
		// Set up here, before getAds runs, because the ads response hands its images straight to
		// the flipper.
		imageflipper.setFragmentManager(getSupportFragmentManager());
		imageflipper.setIndicator(indicator);

		// connectionDetector, jsonReader and the header views must already exist before these
		// calls, because both requests use them and their responses touch list, imageflipper and
		// bannerLL.
		sendGoogleAnalyticsData();
		searchByCategory();
		getAds();
	}


	private void setActionBar(){
		// The toolbar must be installed as the action bar before getSupportActionBar can return
		// it. The custom view then replaces the title, with back closing the screen and share
		// hidden.
		setSupportActionBar(categorySearchToolbar);
		categorySearchActionBar = getSupportActionBar();
		categorySearchActionBar.setDisplayShowCustomEnabled(true);
		categorySearchActionBar.setDisplayShowTitleEnabled(false);
		LayoutInflater inflator = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		View v = inflator.inflate(R.layout.custom_search_details_action_bar,
				null);
		titleTV = (TextView)v.findViewById(R.id.titleTV);
		shareIB = (ImageButton)v.findViewById(R.id.shareIB);
		backIV = (ImageButton)v.findViewById(R.id.backIV);
		categorySearchActionBar.setCustomView(v, lp);

		backIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		shareIB.setVisibility(View.GONE);
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Set again on every resume from the category extra, trimmed of surrounding spaces.
		titleTV.setText(getCategory().getCategoryName().trim());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {


		return super.onOptionsItemSelected(item);
	}

	/**
	 * Returns true as soon as a fix is requested while location services are on, before any result
	 * arrives; false means services are off and nothing is shown. The fix arrives in the callback,
	 * which closes the progress dialog and, if the list is loaded, re-sorts its rows by distance
	 * from that point.
	 */
	private boolean getLocation() {
		boolean result = false;

		if(FusedLocationUtils.isLocationEnabled(CategoryActivity.this)) {

			final ProgressDialog dialog = new ProgressDialog(CategoryActivity.this);
			dialog.setMessage("Retrieving Location");
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();


			FusedLocationUtils mLocationUtils = new FusedLocationUtils();

			mLocationUtils.getLocation(CategoryActivity.this, new FusedLocationUtils.LocationResult(){
				@Override
				public void onLocationReceived(Location location) {
					dialog.dismiss();

					if(location == null) {
						Toast.makeText(CategoryActivity.this, "Error retrieving location", Toast.LENGTH_SHORT).show();
					}
					else {
						if(adapter != null) {
							adapter.sortLocationsByNearest(location.getLatitude(), location.getLongitude());
							adapter.notifyDataSetChanged();
						}
					}
				}		

			});

			result = true;
		}
		return result;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onStart() {
		// Removing the callback before posting keeps repeated starts from stacking a second
		// auto-scroll callback; the first scroll comes SCROLL_DELAY later.
		imageflipper.getHandler().removeCallbacks(
				imageflipper.getScrollPage());
		imageflipper.getHandler().postDelayed(
				imageflipper.getScrollPage(), ImageFlipper.SCROLL_DELAY);

		super.onStart();
	}

	@Override
	public void onStop() {
		// Stops auto-scrolling while the screen is hidden; onStart posts it again.
		imageflipper.getHandler().removeCallbacks(
				imageflipper.getScrollPage());
		super.onStop();
	}

	private void searchByCategory() {

		// Cancels any earlier subcategory request first, so a stale response cannot replace a list
		// built from a newer one.
		AppController.getVolleyInstance().cancelPendingRequests(searchCategoryMethod);

		if (connectionDetector.isConnect()) {
			// The payload is JSON, passed through Utils.convertURL and appended as the data query
			// parameter of a GET; a JSONException here is only logged, and whatever keys were
			// already put are still sent.
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("AreaName", "");
				jsonObject.put("CategoryName", getCategory().getIdentity());
				jsonObject.put("lang", LocalDataProvider.getInstance(CategoryActivity.this).getLanguage());
				jsonObject.put("method", searchCategoryMethod);
				jsonObject.put("user", user);
				jsonObject.put("password", password);
			} catch (JSONException e) {

				e.printStackTrace();
			}

			String URLRequest = getResources().getString(R.string.api_server) + "?data="
					+ Utils.convertURL(jsonObject.toString());
			NetworkUtil.showProgressDialog(CategoryActivity.this, "Searching ...");
			stringRequest = new StringRequest(Request.Method.GET, URLRequest,
					new Response.Listener<String>() {

				
				@Override
				public void onResponse(String response) {
					Log.e("response==", "" + response.toString());
					// searchList is reset before parsing, so when the body is not valid JSON the
					// adapter still gets a non-null empty list and the old rows disappear.
					searchList = new ArrayList<Search>();
					try {
						JSONObject jsonObject = new JSONObject(response);

						searchList = jsonReader.getSearchCats(jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The dialog is hidden in both the response and the error listeners.
					NetworkUtil.hideProgressDialog(CategoryActivity.this);

					// A new adapter replaces the old one on each response; getLocation sorts
					// whichever adapter is current.
					adapter = new CategoryAdapter(CategoryActivity.this,
							searchList);
					list.setAdapter(adapter);

					list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Items are read through the parent's adapter, which wraps ours
							// together with the header row, so a position that counts the header
							// still maps to the right Search.
							Search search = (Search) parent.getAdapter()
									.getItem(position);
							String identity = search.getIdentity();
							getEntries(identity);
						}
					});

				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					error.printStackTrace();
					NetworkUtil.hideProgressDialog(CategoryActivity.this);
				}
			}) {

				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					HashMap<String, String> headers = new HashMap<String, String>();
					headers.put("Content-Type", "application/json; charset=utf-8");
					return headers;
				}

			};
			AppController.getVolleyInstance().addToRequestQueue(stringRequest, searchCategoryMethod);
		}
	}
	private void getEntries(final String identity) {

		// Cancels a pending entry request from an earlier tap, so that tap cannot also open a
		// screen.
		AppController.getVolleyInstance().cancelPendingRequests(getEntryMethod);

		if (connectionDetector.isConnect()) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("AreaName", "");
				jsonObject.put("Id", identity);
				jsonObject.put("lang", LocalDataProvider.getInstance(CategoryActivity.this).getLanguage());
				jsonObject.put("method", getEntryMethod);
				jsonObject.put("user", user);
				jsonObject.put("password", password);
			} catch (JSONException e) {

				e.printStackTrace();
			}

			String URLRequest = getResources().getString(R.string.api_server)
					+ "?data="
					+ Utils.convertURL(jsonObject.toString());
			NetworkUtil.showProgressDialog(CategoryActivity.this, "Loading Info ...");
			stringRequest = new StringRequest(Request.Method.GET, URLRequest,
					new Response.Listener<String>() {

				
				@Override
				public void onResponse(String response) {
					Log.e("response", "" + response.toString());

					try {
						// Hiding the dialog first, inside the try, closes it even when the body
						// fails to parse.
						NetworkUtil.hideProgressDialog(CategoryActivity.this);
						JSONObject jsonObject = new JSONObject(response);
						if (jsonObject.has("Data")
								&& !jsonObject.isNull("Data")) {
							SearchEntryInfo searchEntryInfo = jsonReader
									.getSearchEntryInfo(jsonObject);
							// The number of locations picks the outcome: zero does nothing, one
							// opens DetailsActivity at position 0, and two or more let the user
							// choose in ChooseLocationDialog. A body without a non-null Data key
							// does nothing.
							if(searchEntryInfo.getLocations().size() == 0) {
								//don't do anything
							} else if(searchEntryInfo.getLocations().size() == 1) {
								Intent details = new Intent(CategoryActivity.this,
										DetailsActivity.class);
								details.putExtra("info", searchEntryInfo);
								details.putExtra("position", 0);
								startActivity(details);
							} else {
								ChooseLocationDialog dialog = new ChooseLocationDialog(CategoryActivity.this, searchEntryInfo);
								dialog.show();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}catch (NullPointerException e) {
						e.printStackTrace();
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					error.printStackTrace();
					NetworkUtil.hideProgressDialog(CategoryActivity.this);
				}
			}) {

				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					HashMap<String, String> headers = new HashMap<String, String>();
					headers.put("Content-Type", "application/json; charset=utf-8");
					return headers;
				}

			};
			AppController.getVolleyInstance().addToRequestQueue(stringRequest, getEntryMethod);
		}
	}

	private void getAds() {

		// Ads load silently: no progress dialog is shown, and a failed request leaves the banner
		// as it was laid out.
		AppController.getVolleyInstance().cancelPendingRequests(adsMethod);
		if (connectionDetector.isConnect()) {

			JSONObject jsonObject = new JSONObject();
			try {
				

				jsonObject.put("user", user);
				jsonObject.put("password", password);
				jsonObject.put("method", adsMethod);
				jsonObject.put("lang", LocalDataProvider.getInstance(CategoryActivity.this).getLanguage());
				jsonObject.put("CategoryName", getCategory().getIdentity());
			} catch (JSONException e) {

				e.printStackTrace();
			}
			String URLRequest = getResources().getString(R.string.api_server)
					+ "?data="
					+ Utils.convertURL(jsonObject.toString());
			               stringRequest = new StringRequest(Request.Method.GET, URLRequest,
				               new Response.Listener<String>() {

				
				@Override
				public void onResponse(String response) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						if (jsonObject.has("Data")
								&& !jsonObject.isNull("Data")) {

							adsArrayList = jsonReader.getAds(jsonObject);

							// With at least one ad the flipper starts cycling through them, while
							// an empty list hides both the flipper and its banner container so no
							// blank space remains. A missing or null Data key changes neither.
							if (adsArrayList.size() > 0) {

								imageflipper.startGallery(adsArrayList);
							} else {

								imageflipper.setVisibility(View.GONE);
								bannerLL.setVisibility(View.GONE);
							}
						}
					} catch (JSONException e) {

						e.printStackTrace();
					}

				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					error.printStackTrace();
					try {
						// networkResponse is null when no response arrived, for example on a
						// timeout, and the NullPointerException catch absorbs that case; otherwise
						// the error is only logged.
						NetworkResponse networkResponse = error.networkResponse;
						if (networkResponse.statusCode != 404
								&& networkResponse.statusCode != 403) {
							int statusCode = networkResponse.statusCode;
						}
					} catch (NullPointerException e) {		
						e.printStackTrace();

					}catch (Exception e) {			
						e.printStackTrace();
					}
				}
			}) {

				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					HashMap<String, String> headers = new HashMap<String, String>();
					headers.put("Content-Type", "application/json; charset=utf-8");
					return headers;
				}

			};
            AppController.getVolleyInstance().addToRequestQueue(stringRequest, adsMethod);
		}
	}
	private void sendGoogleAnalyticsData() {
		Tracker t = AppController.getTracker(this);
		// Logs one event per creation under the search results category and the Category action,
		// labelled with the category name.
		t.send(new HitBuilders.EventBuilder()
        .setCategory("Search Results")
        .setAction("Category")
        .setLabel(getCategory().getCategoryName())
        .build());
	}
	private boolean checkSearchValues() {
		// True when either field holds a value: non-empty query text, or area text other than the
		// select_area placeholder. Example: an empty query with the placeholder area gives false
		// and a toast, while an empty query with a chosen area gives true.
		return !search.getText().toString().equals("")
				|| !location.getText().toString()
				.equals(getString(R.string.select_area));
	}
	private Category getCategory(){
		// Reads the category extra on each call instead of caching it; without the extra, a fresh
		// Category is returned.
		return getIntent().hasExtra("category")?(Category)getIntent().getExtras().getSerializable("category"):new Category();
	}
	@Override
	public void onLoadingViewShow(LoadingView view) {}
	@Override
	public void onLoadingViewHide(LoadingView view) {}
	@Override
	public boolean onBackKeyPressed(LoadingView view) {		
		return true;
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.category_location:
			AreasDialog areasDialog = new AreasDialog(CategoryActivity.this);
			areasDialog.show();
			// The listener is attached after show, which still works because it fires only on a
			// later tap. Choosing an area fills the field and searches at once, unless the choice
			// is the placeholder itself.
			areasDialog
			.setDialogListener(new AreasDialog.DialogListener() {

				@Override
				public void onItemClick(String itemName) {
					location.setText(itemName);
					if (!getString(R.string.select_area).equals(itemName))
						searchIntent();
				}
			});
			break;
		case R.id.click_search:
			if (checkSearchValues()) {
				searchIntent();
			} else {
				Toast.makeText(CategoryActivity.this, "Please enter search values", Toast.LENGTH_SHORT)
				.show();
			}
			break;
		default:
			break;
		}		
	}
	private void searchIntent() {
		Intent searchintent = new Intent(CategoryActivity.this,
				SearchActivity.class);
		// The query and the area go as raw field text, so the placeholder area text is passed
		// along when no area was chosen; the category object is forwarded under the same key it
		// arrived with.
		searchintent.putExtra("search", search.getText().toString());
		searchintent.putExtra("location", location.getText().toString());
		// Only non-empty queries are saved to the history that the search field's touch dropdown
		// shows.
		if (!TextUtils.isEmpty(search.getText().toString())) {
			LocalDataProvider.getInstance(CategoryActivity.this)
											.saveSearchResult(
													search.getText().toString());
		}
		searchintent.putExtra("category", getCategory());
		startActivity(searchintent);
	}
}
