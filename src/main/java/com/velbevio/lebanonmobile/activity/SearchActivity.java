/*
 * Runs a keyword or area search against the API server, lists the matching entries under a search
 * header, and opens a tapped entry either in DetailsActivity or through a location-choice dialog.
 * onCreate fills the keyword and area fields from the launching intent, starts an ad carousel
 * (random ads when the category has no name, category-targeted ads otherwise) and then calls
 * selectSearch, which chooses a keyword search, an area-only search or a prompt. Each request is a
 * Volley GET whose JSON payload is passed through Utils.convertURL into the data query parameter.
 * Each request method first calls cancelPendingRequests with its own tag and then queues under
 * that tag. Every response replaces searchList and adapter, and a row tap calls getEntries, whose
 * response goes through getSearchEntryInfo and its helper parsers.
 */
package com.velbevio.lebanonmobile.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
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
import com.velbevio.lebanonmobile.server.objects.RandomAdsRequest;
import com.velbevio.lebanonmobile.server.objects.TargettedAdsRequest;
import com.velbevio.lebanonmobile.threading.BaseTask;
import com.velbevio.lebanonmobile.threading.BaseTaskResponse;
import com.velbevio.lebanonmobile.threading.TaskResponse;
import com.velbevio.lebanonmobile.threading.tasks.GetRandomAdsTask;
import com.velbevio.lebanonmobile.utils.ConnectionDetector;
import com.velbevio.lebanonmobile.utils.FusedLocationUtils;
import com.velbevio.lebanonmobile.utils.NetworkUtil;
import com.velbevio.lebanonmobile.utils.Utils;
import com.velbevio.lebanonmobile.utils.json.JsonReader;
import com.velbevio.lebanonmobile.utils.loadingview.LoadingView;
import com.velbevio.lebanonmobile.utils.model.Ads;
import com.velbevio.lebanonmobile.utils.model.Category;
import com.velbevio.lebanonmobile.utils.model.Gallery;
import com.velbevio.lebanonmobile.utils.model.Link;
import com.velbevio.lebanonmobile.utils.model.Location;
import com.velbevio.lebanonmobile.utils.model.Menu;
import com.velbevio.lebanonmobile.utils.model.OpeningHours;
import com.velbevio.lebanonmobile.utils.model.Search;
import com.velbevio.lebanonmobile.utils.model.SearchEntryInfo;
import com.velbevio.lebanonmobile.viewpagerindicator.CirclePageIndicator;
import com.velbevio.lebanonmobile.widgets.ImageFlipper;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LoadingView.LoadingViewListener with empty callbacks, and View.OnClickListener for
 * the search icon and the area field, which both route into onClick below.
 */
public class SearchActivity extends BaseActivity implements LoadingView.LoadingViewListener,
        View.OnClickListener {

    private Toolbar categorySearchToolbar = null;
    private ActionBar categorySearchActionBar = null;
    private TextView categorySearchTV = null;
    private ImageButton shareIB = null;
    private ImageButton backIV = null;

    /**
     * Checked before each request; when it reports no connection, the request methods return
     * without a message or a progress dialog.
     */
    private ConnectionDetector mConnectionDetector = null;
    private MenuItem nearBy = null;
    private ListView list = null;
    private AutoCompleteTextView search;
    private ImageView searchIcon;
    private EditText location;
    private LoadingView mLoadingView = null;
    /**
     * Holds only the most recently built request, because search, getEntries and searchByLocation
     * each overwrite it before queueing.
     */
    StringRequest stringRequest = null;
    private JsonReader jsonreader = null;
    /**
     * Replaced with a fresh list on every search or area-search response and handed to a new
     * CategoryAdapter; an unparseable response leaves it empty, so the list shows no rows.
     */
    private ArrayList<Search> searchList;
    /**
     * Stays null until the first search response arrives, which is why getLocation checks it
     * before sorting.
     */
    private CategoryAdapter adapter;
    private ImageFlipper imageflipper;

    private ArrayList<Ads> adsArrayList;
    /**
     * Sent in every request payload: user and password go to the server, and the method value
     * names the API call ("search", "searchlocation" or "getentry").
     */
    private String user = "API_USER", password = "API_PASSWORD", adsMethod = "activityads", searchLocationMethod = "searchlocation", searchMethod = "search", getEntryMethod = "getentry";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        categorySearchToolbar = (Toolbar) findViewById(R.id.searchDetailsToolbar);
        mConnectionDetector = new ConnectionDetector(this);
        jsonreader = new JsonReader(SearchActivity.this);
        // jsonreader must exist before the selectSearch call at the end of onCreate, because
        // keyword search responses are parsed through it.
        setActionBar();

        list = (ListView) findViewById(R.id.category_list);
        LayoutInflater inflater = LayoutInflater.from(this);

        // Inflated with a null parent and added as a list header, so the search fields, area field
        // and ad carousel scroll with the results; list positions therefore count this header as
        // index 0.
        View header = inflater.inflate(R.layout.header_search, null);
        list.addHeaderView(header);

        search = (AutoCompleteTextView) header.findViewById(R.id.search_search);
        // getExtras() must be non-null: the launching intent is expected to carry "search" and
        // "location" strings, and the initial selectSearch call below reads these fields.
        search.setText(getIntent().getExtras().getString("search"));
        search.setThreshold(0);
        // Each touch rebuilds the dropdown from the saved search history in LocalDataProvider and
        // opens it; returning false lets the touch still reach the field for normal cursor and
        // keyboard handling.
        search.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (LocalDataProvider.getInstance(SearchActivity.this).getSearchResults() != null) {
                    ArrayAdapter<String> oldresultsadapter = new ArrayAdapter<String>(SearchActivity.this,
                            android.R.layout.simple_dropdown_item_1line, LocalDataProvider.getInstance(SearchActivity.this).getSearchResults());
                    search.setAdapter(oldresultsadapter);
                    search.showDropDown();
                }
                return false;
            }
        });

        searchIcon = (ImageView) header.findViewById(R.id.click_search);
        searchIcon.setOnClickListener(this);

        location = (EditText) header.findViewById(R.id.search_location);
        location.setText(getIntent().getExtras().getString("location"));
        location.setOnClickListener(this);

        // The keyboard's search action saves a non-empty query to history and then searches; other
        // actions return false so default editor handling applies.
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!TextUtils.isEmpty(search.getText().toString())) {
                        LocalDataProvider.getInstance(SearchActivity.this).saveSearchResult(search.getText().toString());
                    }
                    selectSearch();
                    return true;
                }
                return false;
            }
        });

        // The flipper needs the fragment manager and its page indicator before loadAds hands it
        // ads through startGallery.
        imageflipper = (ImageFlipper) header.findViewById(R.id.search_flipper);
        imageflipper.setFragmentManager(getSupportFragmentManager());
        imageflipper.setIndicator((CirclePageIndicator) header.findViewById(R.id.search_indicator));

        // A category with an empty or null name gets random ads in the current language; otherwise
        // the ads are targeted to the category's identity. getCategoryItem returns an empty
        // Category when the intent has no "category" extra.
        if (TextUtils.isEmpty(getCategoryItem().getCategoryName())) {
            getRandomAds();
        } else {
            getTargettedAds();
        }

        // Runs the first search straight away from the values passed in the intent, so the screen
        // opens with results when either field is filled.
        selectSearch();
    }

    /**
     * Replaces the toolbar title with a custom view that holds a title text, a hidden share button
     * and a back button that closes the activity.
     */
    private void setActionBar() {

        setSupportActionBar(categorySearchToolbar);

        categorySearchActionBar = getSupportActionBar();
        categorySearchActionBar.setDisplayShowCustomEnabled(true);
        categorySearchActionBar.setDisplayShowTitleEnabled(false);

        LayoutInflater inflator = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // MATCH_PARENT width with right and vertical-center gravity lets the custom view span the
        // whole bar.
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        View v = inflator.inflate(R.layout.custom_search_details_action_bar,
                null);
        categorySearchTV = (TextView) v.findViewById(R.id.titleTV);
        shareIB = (ImageButton) v.findViewById(R.id.shareIB);
        backIV = (ImageButton) v.findViewById(R.id.backIV);

        categorySearchActionBar.setCustomView(v, lp);
        shareIB.setVisibility(View.GONE);

        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Keyword search: sends the typed text with the category identity and language, then fills the
     * list with the matching entries. AreaName is always sent empty here, so the area field does
     * not narrow keyword searches.
     */
    private void search() {

        // Cancels whatever is still queued under the "search" tag, so a slower earlier response
        // cannot replace newer results.
        AppController.getVolleyInstance().cancelPendingRequests("search");

        if (mConnectionDetector.isConnect()) {

            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("AreaName", "");
                jsonObject.put("Searched", search.getText().toString());
                jsonObject.put("CategoryName", getCategoryItem().getIdentity());
                jsonObject.put("lang", LocalDataProvider.getInstance(SearchActivity.this).getLanguage());
                jsonObject.put("method", searchMethod);
                jsonObject.put("user", user);
                jsonObject.put("password", password);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The payload goes through Utils.convertURL and is appended as the data parameter; for
            // example, a payload with Searched set to the typed text ends up as api_server?data=
            // followed by that converted JSON.
            String URLRequest = getResources().getString(R.string.api_server)
                    + "?data=" + Utils.convertURL(jsonObject.toString());

            NetworkUtil.showProgressDialog(this, "Searching ...");
            stringRequest = new StringRequest(Request.Method.GET, URLRequest, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    Log.e("response==", "" + response.toString());

                    // Hidden before parsing, so the dialog closes even when the body is not valid
                    // JSON.
                    NetworkUtil.hideProgressDialog(SearchActivity.this);

                    searchList = new ArrayList<Search>();

                    try {
                        JSONObject jsonobject = new JSONObject(response);

                        // Keyword results are parsed by JsonReader, while searchByLocation uses
                        // this class's own getSearchCats.
                        searchList = jsonreader.getSearchCats(jsonobject);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    adapter = new CategoryAdapter(SearchActivity.this, searchList);
                    list.setAdapter(adapter);

                    // Because the list has a header, adapterView.getAdapter() is the
                    // header-wrapping adapter, so getItem takes the raw position with no header
                    // offset; position 1 is the first result.
                    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> adapterView,
                                                View v, int position, long id) {

                            String identity = ((Search) adapterView.getAdapter().getItem(position)).getIdentity();
                            getEntries(identity);
                        }
                    });

                }
            }, new Response.ErrorListener() {

                // On a network or server error only the dialog is closed; the previous results
                // stay on screen.
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    NetworkUtil.hideProgressDialog(SearchActivity.this);
                }

            }) {

                // Adds a JSON Content-Type header, even though the request is a GET that carries
                // its data in the URL.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Content-Type", "application/json; charset=utf-8");
                    return params;
                }
            };

            // Tagged "search" so that the cancel call at the top of the next search() reaches it.
            AppController.getVolleyInstance().addToRequestQueue(stringRequest, "search");

        }
    }

    /**
     * Loads the full record for one result identity and routes on its locations: exactly one opens
     * DetailsActivity, more than one opens ChooseLocationDialog, and none or an absent "Data"
     * field opens nothing.
     */
    private void getEntries(final String identity) {

        AppController.getVolleyInstance().cancelPendingRequests("getentry");

        if (mConnectionDetector.isConnect()) {

            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("AreaName", "");
                jsonObject.put("Id", identity);
                jsonObject.put("lang", LocalDataProvider.getInstance(SearchActivity.this).getLanguage());
                jsonObject.put("method", getEntryMethod);
                jsonObject.put("user", user);
                jsonObject.put("password", password);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String URLRequest = getResources().getString(R.string.api_server)
                    + "?data=" + Utils.convertURL(jsonObject.toString());

            NetworkUtil.showProgressDialog(this, "Loading Info ...");
            stringRequest = new StringRequest(Request.Method.GET, URLRequest, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    Log.e("response", "" + response.toString());

                    try {

                        // Hidden first inside the try, so the dialog closes even when parsing or
                        // routing below throws.
                        NetworkUtil.hideProgressDialog(SearchActivity.this);
                        JSONObject jsonObject = new JSONObject(response);
                        // has together with isNull skips both an absent key and an explicit JSON
                        // null.
                        if (jsonObject.has("Data") && !jsonObject.isNull("Data")) {

                            SearchEntryInfo searchEntryInfo = getSearchEntryInfo(jsonObject);
                            if (searchEntryInfo.getLocations().size() != 0) {
                                if (searchEntryInfo.getLocations().size() == 1) {
                                    Intent detailsIntent = new Intent(SearchActivity.this, DetailsActivity.class);
                                    detailsIntent.putExtra("info", searchEntryInfo);
                                    // Position 0 selects the single location in the list passed as
                                    // "info".
                                    detailsIntent.putExtra("position", 0);
                                    startActivity(detailsIntent);
                                } else {
                                    ChooseLocationDialog dialog = new ChooseLocationDialog(SearchActivity.this, searchEntryInfo);
                                    dialog.show();
                                }
                            }
                        }

                    } catch (JSONException e) {
                        // Any parsing or routing failure, including a JSONException thrown by
                        // getSearchEntryInfo, is only logged, so the tap does nothing visible.
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    NetworkUtil.hideProgressDialog(SearchActivity.this);
                }

            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Content-Type", "application/json; charset=utf-8");
                    return params;
                }
            };

            AppController.getVolleyInstance().addToRequestQueue(stringRequest, "getentry");

        }
    }

    /**
     * Builds a SearchEntryInfo from the "Data" object of a getentry response. Scalar fields use
     * opt getters with defaults, so absent keys become "" or false; each list is set only when its
     * key is present and not null, otherwise it keeps SearchEntryInfo's own default.
     * getJSONObject("Data") throws JSONException when Data is not an object, and Links,
     * Opening_hours, Locations, Menu and Gallery throw when present but not arrays.
     */
    private SearchEntryInfo getSearchEntryInfo(JSONObject searchInfoJsonObject) throws JSONException {
        SearchEntryInfo mSearchEntryInfo = new SearchEntryInfo();
        if (searchInfoJsonObject != null) {
            // optString without a default still yields "" for an absent key, just like the calls
            // that pass "" explicitly.
            mSearchEntryInfo.setOpening_hour_flag(searchInfoJsonObject.getJSONObject("Data").optBoolean("Opening_hour_flag", false));
            mSearchEntryInfo.setCountry(searchInfoJsonObject.getJSONObject("Data").optString("Country"));
            mSearchEntryInfo.setKeywords(searchInfoJsonObject.getJSONObject("Data").optString("keywords", ""));
            mSearchEntryInfo.setDescription(searchInfoJsonObject.getJSONObject("Data").optString("Description", ""));
            mSearchEntryInfo.setImage(searchInfoJsonObject.getJSONObject("Data").optString("Image", ""));
            mSearchEntryInfo.setIdentity(searchInfoJsonObject.getJSONObject("Data").optString("Identity", ""));
            mSearchEntryInfo.setTitle(searchInfoJsonObject.getJSONObject("Data").optString("Title", ""));
            mSearchEntryInfo.setWebsite(searchInfoJsonObject.getJSONObject("Data").optString("Website", ""));
            mSearchEntryInfo.setActivities(searchInfoJsonObject.getJSONObject("Data").optString("Activities", ""));

            JSONArray brandsJSONArray;
            // Brands and Keywords are read with optJSONArray, which gives null instead of throwing
            // when the value is not an array.
            if (!(searchInfoJsonObject.getJSONObject("Data").isNull("Brands"))) {
                brandsJSONArray = searchInfoJsonObject.getJSONObject("Data").optJSONArray("Brands");
                mSearchEntryInfo.setBrands(getBrands(brandsJSONArray));
            }

            JSONArray keywordsJSONArray;
            if (!(searchInfoJsonObject.getJSONObject("Data").isNull("Keywords"))) {
                keywordsJSONArray = searchInfoJsonObject.getJSONObject("Data").optJSONArray("Keywords");
                mSearchEntryInfo.setKeywordsList(getKeywords(keywordsJSONArray));
            }

            // Links here are parsed by getInfoLinks, which reads the same Link and Identity keys
            // as getLinks.
            if (!(searchInfoJsonObject.getJSONObject("Data").isNull("Links"))) {
                JSONArray LinksJSONArray = searchInfoJsonObject.getJSONObject("Data").getJSONArray("Links");
                mSearchEntryInfo.setLinks(getInfoLinks(LinksJSONArray));
            }

            if (!(searchInfoJsonObject.getJSONObject("Data").isNull("Opening_hours"))) {
                JSONArray OpeningHoursJSONArray = searchInfoJsonObject.getJSONObject("Data").getJSONArray("Opening_hours");
                mSearchEntryInfo.setOpeningHours(getOpeningHoursList(OpeningHoursJSONArray));
            }

            if (!(searchInfoJsonObject.getJSONObject("Data").isNull("Locations"))) {
                JSONArray LocationsJSONArray = searchInfoJsonObject.getJSONObject("Data").getJSONArray("Locations");
                mSearchEntryInfo.setLocations(getInfoLocation(LocationsJSONArray));

            }

            if (!(searchInfoJsonObject.getJSONObject("Data").isNull("Menu"))) {
                JSONArray menuJSONArray = searchInfoJsonObject.getJSONObject("Data").getJSONArray("Menu");
                mSearchEntryInfo.setMenu(getMenu(menuJSONArray));

            }
            if (!(searchInfoJsonObject.getJSONObject("Data").isNull("Gallery"))) {
                JSONArray galleryJSONArray = searchInfoJsonObject.getJSONObject("Data").getJSONArray("Gallery");
                mSearchEntryInfo.setGallery(getGallery(galleryJSONArray));

            }

        }
        return mSearchEntryInfo;

    }

    /**
     * Maps each element of the Locations array to a Location in array order; getEntries routes on
     * the resulting count.
     */
    public ArrayList<Location> getInfoLocation(JSONArray jsonArrayLinks) {

        ArrayList<Location> infoLocationArray = new ArrayList<Location>();

        for (int j = 0; j < jsonArrayLinks.length(); j++) {

            JSONObject jsonObject = jsonArrayLinks.optJSONObject(j);
            Location parser = getInfoLocationDetails(jsonObject);

            infoLocationArray.add(parser);
        }

        return infoLocationArray;
    }

    /**
     * Every text field defaults to ""; Emails is a string list read through getKeywords and is
     * left unset when absent or null. Longtitude is read under that exact key spelling.
     */
    private Location getInfoLocationDetails(JSONObject jsonObject) {

        Location mLocation = new Location();

        mLocation.setPhone(jsonObject.optString("Phone", ""));
        mLocation.setMobile(jsonObject.optString("Mobile", ""));
        mLocation.setFax(jsonObject.optString("Fax", ""));
        mLocation.setLocation(jsonObject.optString("Location", ""));
        mLocation.setLongtitude(jsonObject.optString("Longtitude", ""));
        mLocation.setLatitude(jsonObject.optString("Latitude", ""));
        if (!jsonObject.isNull("Emails")) mLocation.setEmails(getKeywords(jsonObject.optJSONArray("Emails")));

        return mLocation;
    }

    /**
     * One Link per array element, in order, built by getInfoLinkDetails.
     */
    public ArrayList<Link> getInfoLinks(JSONArray jsonArrayLinks) {

        ArrayList<Link> LinkArray = new ArrayList<Link>();

        for (int j = 0; j < jsonArrayLinks.length(); j++) {

            JSONObject jsonObject = jsonArrayLinks.optJSONObject(j);
            Link parser = getInfoLinkDetails(jsonObject);

            LinkArray.add(parser);
        }

        return LinkArray;
    }

    private Link getInfoLinkDetails(JSONObject jsonObject) {

        Link mLink = new Link();

        mLink.setLink(jsonObject.optString("Link", ""));
        mLink.setIdentity(jsonObject.optString("Identity", ""));

        return mLink;
    }

    /**
     * Converts Opening_hours elements, each with lowercase days, hours and season keys that
     * default to "".
     */
    public ArrayList<OpeningHours> getOpeningHoursList(JSONArray jsonArrayLinks) {

        ArrayList<OpeningHours> OpeningHoursArray = new ArrayList<OpeningHours>();

        for (int j = 0; j < jsonArrayLinks.length(); j++) {

            JSONObject jsonObject = jsonArrayLinks.optJSONObject(j);
            OpeningHours parser = getOpeningHoursDetails(jsonObject);

            OpeningHoursArray.add(parser);
        }

        return OpeningHoursArray;
    }

    private OpeningHours getOpeningHoursDetails(JSONObject jsonObject) {

        OpeningHours hours = new OpeningHours();

        hours.setDays(jsonObject.optString("days", ""));
        hours.setHours(jsonObject.optString("hours", ""));
        hours.setSeason(jsonObject.optString("season", ""));
        return hours;
    }

    /**
     * Gallery and Menu elements share lowercase photo, description and title keys, each defaulting
     * to "".
     */
    public ArrayList<Gallery> getGallery(JSONArray jsonArray) {

        ArrayList<Gallery> GalleryArray = new ArrayList<Gallery>();

        for (int j = 0; j < jsonArray.length(); j++) {

            JSONObject jsonObject = jsonArray.optJSONObject(j);
            Gallery parser = getGalleryDetails(jsonObject);

            GalleryArray.add(parser);
        }

        return GalleryArray;
    }

    private Gallery getGalleryDetails(JSONObject jsonObject) {

        Gallery mGallery = new Gallery();

        mGallery.setPhoto(jsonObject.optString("photo", ""));
        mGallery.setDescription(jsonObject.optString("description", ""));
        mGallery.setTitle(jsonObject.optString("title", ""));
        return mGallery;
    }

    /**
     * Same shape as getGallery, but builds Menu items through getMenuDetails.
     */
    public ArrayList<Menu> getMenu(JSONArray jsonArray) {

        ArrayList<Menu> MenuArray = new ArrayList<Menu>();

        for (int j = 0; j < jsonArray.length(); j++) {

            JSONObject jsonObject = jsonArray.optJSONObject(j);
            Menu parser = getMenuDetails(jsonObject);

            MenuArray.add(parser);
        }

        return MenuArray;
    }

    private Menu getMenuDetails(JSONObject jsonObject) {

        Menu mMenu = new Menu();

        mMenu.setPhoto(jsonObject.optString("photo", ""));
        mMenu.setDescription(jsonObject.optString("description", ""));
        mMenu.setTitle(jsonObject.optString("title", ""));

        return mMenu;
    }

    /**
     * Area-only search: sends the trimmed area text and the category identity with no Searched
     * value, then fills the list as search() does. Unlike search(), it records analytics before
     * parsing and hides the progress dialog only after parsing.
     */
    private void searchByLocation() {
        // Uses its own "searchLocation" tag, so it does not cancel a pending keyword search, and a
        // keyword search does not cancel it.
        AppController.getVolleyInstance().cancelPendingRequests("searchLocation");
        if (mConnectionDetector.isConnect()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("AreaName", location.getText().toString().trim());
                jsonObject.put("CategoryName", getCategoryItem().getIdentity());
                jsonObject.put("lang", LocalDataProvider.getInstance(SearchActivity.this).getLanguage());
                jsonObject.put("method", searchLocationMethod);
                jsonObject.put("user", user);
                jsonObject.put("password", password);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String URLRequest = getResources().getString(R.string.api_server) + "?data="
                    + Utils.convertURL(jsonObject.toString());
            NetworkUtil.showProgressDialog(this, "Searching ...");
            stringRequest = new StringRequest(Request.Method.GET, URLRequest,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {

                            Log.e("response==", "" + response.toString());

                            // Sent on every successful response, before the body is parsed.
                            sendGoogleAnalyticsData();

                            searchList = new ArrayList<Search>();

                            try {
                                JSONObject jsonobject = new JSONObject(response);

                                // A JSONException, including one thrown because Data is something
                                // other than an array, leaves searchList as the empty list created
                                // just above.
                                searchList = getSearchCats(jsonobject);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            NetworkUtil.hideProgressDialog(SearchActivity.this);
                            adapter = new CategoryAdapter(SearchActivity.this, searchList);
                            list.setAdapter(adapter);

                            // Same row handling as in search(): the tapped row's identity is
                            // passed to getEntries.
                            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {

                                    String identity = ((Search) adapterView.getAdapter().getItem(position))
                                            .getIdentity();
                                    getEntries(identity);

                                }
                            });
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    NetworkUtil.hideProgressDialog(SearchActivity.this);
                }

            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Content-Type", "application/json; charset=utf-8");
                    return params;
                }
            };

            AppController.getVolleyInstance().addToRequestQueue(stringRequest, "searchLocation");

        }
    }

    /**
     * Reads the "Data" array of a search response into Search objects, one per element in order.
     * An absent or null Data gives an empty list, and a Data of another type makes getJSONArray
     * throw JSONException to the caller.
     */
    public ArrayList<Search> getSearchCats(JSONObject jsonObject) throws JSONException {

        ArrayList<Search> SearchArray = new ArrayList<Search>();

        if (jsonObject.has("Data") && !jsonObject.isNull("Data")) {

            for (int i = 0; i < jsonObject.getJSONArray("Data").length(); i++) {

                // A non-object element comes back null from optJSONObject, and getSearch turns it
                // into an empty Search.
                JSONObject searchJsonObject = jsonObject.optJSONArray("Data").optJSONObject(i);
                Search s = getSearch(searchJsonObject);

                SearchArray.add(s);
            }
        }
        return SearchArray;
    }

    /**
     * Text fields default to ""; Brands, Keywords and Links are set only when present and not
     * null, and a Links value that is not an array throws JSONException.
     */
    private Search getSearch(JSONObject jsonObject) throws JSONException {

        Search mSearch = new Search();

        if (jsonObject != null) {

            mSearch.setLocation(jsonObject.optString("Location", ""));
            mSearch.setCountry(jsonObject.optString("Country", ""));
            if (!(jsonObject.isNull("Brands"))) {
                mSearch.setBrandsList(getBrands(jsonObject.optJSONArray("Brands")));
            }
            if (!(jsonObject.isNull("Keywords"))) {
                mSearch.setKeywordsList(getKeywords(jsonObject.optJSONArray("Keywords")));
            }
            mSearch.setPhone(jsonObject.optString("Phone", ""));
            mSearch.setMobile(jsonObject.optString("Mobile", ""));
            mSearch.setFax(jsonObject.optString("Fax", ""));
            mSearch.setDescription(jsonObject.optString("Description", ""));
            mSearch.setIdentity(jsonObject.optString("Identity", ""));
            mSearch.setTitle(jsonObject.optString("Title", ""));
            mSearch.setImage(jsonObject.optString("Image", ""));
            if (!(jsonObject.isNull("Links"))) {
                JSONArray jsonArray = jsonObject.getJSONArray("Links");
                mSearch.setLinks(getLinks(jsonArray));
            }
            mSearch.setActivities(jsonObject.optString("Activities", ""));
        }

        return mSearch;

    }

    /**
     * Collects each element as text, using "" for an index that has no value; also used for a
     * location's Emails list.
     */
    private ArrayList<String> getKeywords(JSONArray jsonArray) {
        ArrayList<String> keywordsList = new ArrayList<String>();

        for (int i = 0; i < jsonArray.length(); i++) {

            keywordsList.add(jsonArray.optString(i, ""));
        }
        return keywordsList;
    }

    /**
     * Same conversion as getKeywords, applied to the Brands list.
     */
    private ArrayList<String> getBrands(JSONArray jsonArray) {
        ArrayList<String> brandsList = new ArrayList<String>();

        for (int i = 0; i < jsonArray.length(); i++) {

            brandsList.add(jsonArray.optString(i, ""));
        }
        return brandsList;
    }

    /**
     * Used for search rows; reads the same Link and Identity keys as getInfoLinks.
     */
    public ArrayList<Link> getLinks(JSONArray jsonArrayLinks) {

        ArrayList<Link> LinkArray = new ArrayList<Link>();

        for (int j = 0; j < jsonArrayLinks.length(); j++) {

            JSONObject jsonObject = jsonArrayLinks.optJSONObject(j);
            Link parser = getUrlPost(jsonObject);

            LinkArray.add(parser);
        }

        return LinkArray;
    }

    private Link getUrlPost(JSONObject jsonObject) {

        Link mLink = new Link();

        mLink.setLink(jsonObject.optString("Link", ""));
        mLink.setIdentity(jsonObject.optString("Identity", ""));
        return mLink;
    }

    /**
     * The random ads request depends only on the stored language.
     */
    private void getRandomAds() {
        loadAds(new RandomAdsRequest(LocalDataProvider.getInstance(this).getLanguage()));
    }

    /**
     * Runs GetRandomAdsTask asynchronously for either request type. Only a STATUS_OK result
     * reaches the carousel; any other status leaves the carousel unchanged.
     */
    private void loadAds(Object request) {

        GetRandomAdsTask task = new GetRandomAdsTask(this);
        task.setTaskHelperCallback(new BaseTask.AbstractTaskCallback<TaskResponse<ArrayList<Ads>>>() {

            @Override
            public void onPostExecute(TaskResponse<ArrayList<Ads>> result) {

                switch (result.status) {
                    case BaseTaskResponse.StatusCode.STATUS_OK:
                        imageflipper.startGallery(result.data);
                        break;
                }

            }
        });

        task.executeAsync(request);
    }

    /**
     * Targeted ads add the category identity, which is read again from the intent extra.
     */
    private void getTargettedAds() {
        loadAds(new TargettedAdsRequest(LocalDataProvider.getInstance(this).getLanguage(), getCategoryItem().getIdentity()));
    }

    /**
     * No item is handled here; every selection goes to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Returns false at once when location services are off. Otherwise it shows a progress dialog
     * that outside touches cannot cancel and returns true before the location arrives. The
     * callback closes the dialog and then shows an error toast for a null location, or re-sorts
     * the current results by distance to it and refreshes the list; with no results yet (adapter
     * null), nothing is sorted.
     */
    private boolean getLocation() {
        if (FusedLocationUtils.isLocationEnabled(this)) {
            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage("Retrieving Location");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            FusedLocationUtils mLocationUtils = new FusedLocationUtils();
            mLocationUtils.getLocation(this,
                    new FusedLocationUtils.LocationResult() {
                        @Override
                        public void onLocationReceived(android.location.Location location) {
                            dialog.dismiss();
                            if (location == null) {
                                Toast.makeText(SearchActivity.this, "Error retrieving location", Toast.LENGTH_SHORT).show();
                            } else {
                                if (adapter != null) {
                                    adapter.sortLocationsByNearest(location.getLatitude(), location.getLongitude());
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });

            return true;
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Keyword text takes priority: any non-empty search text gives SEARCH, even when an area is
     * set. Otherwise the area counts as set whenever its text differs from the select_area label,
     * so an empty area field also gives SEARCH_BY_LOCATION_ONLY; NONE results only when the field
     * still shows that label.
     */
    private int getSearchType() {
        if (!search.getText().toString().equals("")) {
            return SearchType.SEARCH;
        } else if (!location.getText().toString().equals(getString(R.string.select_area))) {
            return SearchType.SEARCH_BY_LOCATION_ONLY;
        } else {
            return SearchType.NONE;
        }
    }

    /**
     * Plain int constants used as switch labels by getSearchType and selectSearch.
     */
    interface SearchType {
        public static final int NONE = 0x0;
        public static final int SEARCH = 0x1;
        public static final int SEARCH_BY_LOCATION_ONLY = 0x2;

    }

    /**
     * Shared entry point for the search icon, the keyboard search action, the area dialog and
     * onCreate; for SEARCH it saves the non-empty query to history before searching.
     */
    private void selectSearch() {

        switch (getSearchType()) {
            case SearchType.NONE:
                Toast.makeText(this, "Please enter search values", Toast.LENGTH_SHORT).show();
                break;
            case SearchType.SEARCH:
                if (!TextUtils.isEmpty(search.getText().toString())) {
                    LocalDataProvider.getInstance(SearchActivity.this).saveSearchResult(search.getText().toString());
                }
                search();
                break;
            case SearchType.SEARCH_BY_LOCATION_ONLY:
                searchByLocation();
                break;
        }

    }

    /**
     * Deserializes the "category" extra on every call instead of keeping it. Without the extra, a
     * new empty Category is returned, so its name and identity are whatever Category defaults to.
     */
    private Category getCategoryItem() {
        Category mCategory;

        if (getIntent().hasExtra("category")) {
            mCategory = (Category) getIntent().getExtras().getSerializable("category");
        } else {
            mCategory = new Category();
        }

        return mCategory;
    }

    /**
     * Sends up to two independent events, one when the search text is non-empty and one when the
     * area text is non-empty. The area check compares only with "", so the select_area label text
     * is reported as a location too.
     */
    private void sendGoogleAnalyticsData() {

        Tracker t = AppController.getTracker(this);

        // Build and send an Event.
        if (!search.getText().toString().equals("")) {
            t.send(new HitBuilders.EventBuilder()
                    .setCategory("Search Results")
                    .setAction("Search")
                    .setLabel(getString(R.string.analytics_search_keyword) + search.getText().toString())
                    .build());
        }

        if (!location.getText().toString().equals("")) {
            t.send(new HitBuilders.EventBuilder()
                    .setCategory("Search Location")
                    .setAction("Location")
                    .setLabel(getString(R.string.analytics_location_keyword) + location.getText().toString())
                    .build());
        }
    }

    /**
     * The loading view callbacks do nothing in this screen.
     */
    @Override
    public void onLoadingViewShow(LoadingView view) {
    }

    @Override
    public void onLoadingViewHide(LoadingView view) {
    }

    /**
     * Returns true for every back press that a LoadingView reports.
     */
    @Override
    public boolean onBackKeyPressed(LoadingView view) {
        return true;
    }

    /**
     * Removing the scroll runnable before posting it keeps at most one pending auto-scroll, which
     * then starts after SCROLL_DELAY. This relies on imageflipper having been assigned in
     * onCreate.
     */
    @Override
    protected void onStart() {
        super.onStart();

        imageflipper.getHandler().removeCallbacks(imageflipper.getScrollPage());
        imageflipper.getHandler().postDelayed(imageflipper.getScrollPage(), ImageFlipper.SCROLL_DELAY);

    }

    /**
     * Stops auto-scroll while the screen is not visible; onStart posts it again.
     */
    @Override
    protected void onStop() {

        imageflipper.getHandler().removeCallbacks(imageflipper.getScrollPage());
        super.onStop();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.click_search:
                selectSearch();
                break;

            // Opens the area picker. Choosing an area puts it in the field, saves a non-empty
            // query to history and runs selectSearch; choosing the select_area label only resets
            // the field and runs no search.
            case R.id.search_location:
                AreasDialog dialog = new AreasDialog(SearchActivity.this);
                dialog.show();
                dialog.setDialogListener(new AreasDialog.DialogListener() {
                    @Override
                    public void onItemClick(String name) {
                        location.setText(name);
                        if (!getString(R.string.select_area).equals(name)) {
                            if (!TextUtils.isEmpty(search.getText().toString())) {
                                LocalDataProvider.getInstance(SearchActivity.this).saveSearchResult(search.getText().toString());
                            }
                            selectSearch();
                        }
                    }
                });
                break;
        }

    }
}
