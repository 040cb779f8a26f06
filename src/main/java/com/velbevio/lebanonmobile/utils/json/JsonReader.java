/*
 * Turns org.json responses into the app's model objects: lists of ads and search categories from a
 * top-level "Data" array, and one entry's full details from a "Data" object. Each public list
 * method walks an array and passes each element to a private builder that copies fields with opt
 * defaults ("" for text, 0 for the id, false for the flag), so absent keys give empty values
 * rather than exceptions. Nested arrays such as brands, keywords, links, opening hours, locations,
 * menu and gallery are parsed only when their key is present and not JSON null. getKeywords serves
 * as the generic string-array reader, including for location emails.
 */
package com.velbevio.lebanonmobile.utils.json;

import android.content.Context;

import com.velbevio.lebanonmobile.controllers.AppController;
import com.velbevio.lebanonmobile.utils.model.Ads;
import com.velbevio.lebanonmobile.utils.model.Gallery;
import com.velbevio.lebanonmobile.utils.model.Link;
import com.velbevio.lebanonmobile.utils.model.Location;
import com.velbevio.lebanonmobile.utils.model.Menu;
import com.velbevio.lebanonmobile.utils.model.OpeningHours;
import com.velbevio.lebanonmobile.utils.model.Search;
import com.velbevio.lebanonmobile.utils.model.SearchEntryInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonReader {

	private Context context = null;

	public JsonReader() {
		super();
	}

	public JsonReader(Context activity) {
		super();
		this.context = activity;
	}

	/**
	 * Builds a new reader on every call, handing it the application-wide context from
	 * AppController; no instance is cached.
	 */
	public static JsonReader getInstance() {

		return new JsonReader(AppController.getContext());
	}

	// ADS

	public ArrayList<Ads> getAds(JSONObject jo) throws JSONException {

		JSONObject json = null;
		Ads s;
		ArrayList<Ads> adsList = new ArrayList<>();

		// A missing key or a JSON null "Data" yields an empty list, but a "Data" that is present
		// and not an array makes getJSONArray throw JSONException.
		if (jo.has("Data")) {
			if (!jo.isNull("Data")) {
				for (int i = 0; i < jo.getJSONArray("Data").length(); i++) {

					// optJSONObject gives null for an element that is not an object, and
					// getAdsDetails turns that into a blank Ads, so the list length always matches
					// the array length; e.g. [{"id":5},"x"] gives an Ads with id 5 and empty
					// strings, then a blank Ads.
					json = jo.optJSONArray("Data").optJSONObject(i);
					s = getAdsDetails(json);
					adsList.add(s);
				}
			}
		}

		return adsList;
	}

	private Ads getAdsDetails(JSONObject jo) throws JSONException {

		Ads ads = new Ads();

		// A null element leaves every field at the Ads constructor's values; a present object with
		// missing keys gets id 0 and "" strings instead.
		if (jo != null) {

			ads.setId(jo.optInt("id", 0));
			ads.setTitle(jo.optString("title", ""));
			ads.setText(jo.optString("text", ""));
			ads.setLink(jo.optString("link", ""));
			ads.setImage(jo.optString("image", ""));

		}

		return ads;
	}

	// search

	public ArrayList<Search> getSearchCats(JSONObject jo) throws JSONException {

		JSONObject json = null;
		Search s;
		ArrayList<Search> searchs = new ArrayList<>();

		// Same Data-array handling as getAds: missing or null gives an empty list, a non-array
		// throws.
		if (jo.has("Data")) {
			if (!jo.isNull("Data")) {
				for (int i = 0; i < jo.getJSONArray("Data").length(); i++) {

					json = jo.optJSONArray("Data").optJSONObject(i);
					s = getSearch(json);
					searchs.add(s);
				}
			}
		}

		return searchs;
	}

	private Search getSearch(JSONObject jo) throws JSONException {

		Search search = new Search();

		if (jo != null) {

			search.setLocation(jo.optString("Location", ""));
			search.setCountry(jo.optString("Country", ""));

			// isNull is true for both an absent key and JSON null, so the list setters run only
			// when the value is actually there.
			if (!jo.isNull("Brands")) {
				search.setBrandsList(getBrands(jo.optJSONArray("Brands")));
			}

			if (!jo.isNull("Keywords")) {

				search.setKeywordsList(getKeywords(jo.optJSONArray("Keywords")));
			}

			search.setPhone(jo.optString("Phone", ""));
			search.setMobile(jo.optString("Mobile", ""));
			search.setFax(jo.optString("Fax", ""));
			search.setDescription(jo.optString("Description", ""));
			search.setIdentity(jo.optString("Identity", ""));

			search.setTitle(jo.optString("Title", ""));

			search.setImage(jo.optString("Image", ""));
			if (!jo.isNull("Links")) {
				JSONArray jsonArray;
				// Links is read with getJSONArray, so a non-array value throws JSONException out
				// of getSearch, unlike Brands and Keywords, which are read with optJSONArray.
				jsonArray = jo.getJSONArray("Links");
				search.setLinks(getLinks(jsonArray));
			}

			search.setActivities(jo.optString("Activities", ""));

		}

		return search;
	}

	/**
	 * Reads each element with optString, so an array of n items yields n strings, with non-string
	 * values converted to text; also used for brands-like lists such as location emails.
	 */
	private ArrayList<String> getKeywords(JSONArray jsonArray) {
		ArrayList<String> keywords = new ArrayList<String>();
		for (int i = 0; i < jsonArray.length(); i++) {

			keywords.add(jsonArray.optString(i, ""));

		}
		return keywords;
	}

	private ArrayList<String> getBrands(JSONArray jsonArray) {

		ArrayList<String> brands = new ArrayList<String>();
		for (int i = 0; i < jsonArray.length(); i++) {

			brands.add(jsonArray.optString(i, ""));

		}
		return brands;
	}

	/**
	 * Maps each array element to a Link holding its "Link" and "Identity" values, keeping the
	 * array order.
	 */
	public ArrayList<Link> getLinks(JSONArray jsonArray) {

		ArrayList<Link> links = new ArrayList<Link>();
		for (int i = 0; i < jsonArray.length(); i++) {

			JSONObject json = jsonArray.optJSONObject(i);
			links.add(getUrlPost(json));

		}
		return links;
	}

	private Link getUrlPost(JSONObject jo) {

		Link link = new Link();
		link.setLink(jo.optString("Link", ""));
		link.setIdentity(jo.optString("Identity", ""));
		return link;
	}

	public SearchEntryInfo getSearchEntryInfo(JSONObject jo) throws JSONException {
		SearchEntryInfo searchEntryInfo = new SearchEntryInfo();
		JSONArray jsonArray;

		// A null jo returns an empty SearchEntryInfo; otherwise every field comes from the "Data"
		// object, fetched again with getJSONObject each time, which throws JSONException if "Data"
		// is absent or not an object.
		if (jo != null) {

			searchEntryInfo.setOpening_hour_flag(jo.getJSONObject("Data").optBoolean("Opening_hour_flag", false));

			// The single-argument optString returns "" for a missing key, matching the explicit ""
			// fallbacks used for the other fields.
			searchEntryInfo.setCountry(jo.getJSONObject("Data").optString("Country"));

			// Lowercase "keywords" is read as one string, separate from the "Keywords" array
			// stored as a list below.
			searchEntryInfo.setKeywords(jo.getJSONObject("Data").optString("keywords", ""));

			searchEntryInfo.setDescription(jo.getJSONObject("Data").optString("Description", ""));
			searchEntryInfo.setImage(jo.getJSONObject("Data").optString("Image", ""));
			searchEntryInfo.setIdentity(jo.getJSONObject("Data").optString("Identity", ""));
			searchEntryInfo.setTitle(jo.getJSONObject("Data").optString("Title", ""));
			searchEntryInfo.setWebsite(jo.getJSONObject("Data").optString("Website", ""));
			searchEntryInfo.setActivities(jo.getJSONObject("Data").optString("Activities", ""));

			if (!jo.getJSONObject("Data").isNull("Brands")) {
				searchEntryInfo.setBrands(getBrands(jo.getJSONObject("Data").optJSONArray("Brands")));
			}
			if (!jo.getJSONObject("Data").isNull("Keywords")) {
				searchEntryInfo.setKeywordsList(getKeywords(jo.getJSONObject("Data").optJSONArray("Keywords")));
			}

			// Each nested array below is read with getJSONArray, so a present but non-array value
			// aborts the whole parse with JSONException.
			if (!jo.getJSONObject("Data").isNull("Links")) {

				jsonArray = jo.getJSONObject("Data").getJSONArray("Links");
				searchEntryInfo.setLinks(getInfoLinks(jsonArray));
			}

			if (!jo.getJSONObject("Data").isNull("Opening_hours")) {

				jsonArray = jo.getJSONObject("Data").getJSONArray("Opening_hours");
				searchEntryInfo.setOpeningHours(getOpeningHoursList(jsonArray));
			}

			if (!jo.getJSONObject("Data").isNull("Locations")) {

				jsonArray = jo.getJSONObject("Data").getJSONArray("Locations");
				searchEntryInfo.setLocations(getInfoLocation(jsonArray));
			}

			if (!jo.getJSONObject("Data").isNull("Menu")) {

				jsonArray = jo.getJSONObject("Data").getJSONArray("Menu");
				searchEntryInfo.setMenu(getMenu(jsonArray));
			}

			if (!jo.getJSONObject("Data").isNull("Gallery")) {

				jsonArray = jo.getJSONObject("Data").getJSONArray("Gallery");
				searchEntryInfo.setGallery(getGallery(jsonArray));
			}

		}

		return searchEntryInfo;
	}

	public ArrayList<Location> getInfoLocation(JSONArray jsonArray) {

		ArrayList<Location> infoLocations = new ArrayList<Location>();
		for (int i = 0; i < jsonArray.length(); i++) {

			JSONObject json = jsonArray.optJSONObject(i);
			infoLocations.add(getInfoLocationDetails(json));

		}
		return infoLocations;
	}

	/**
	 * Coordinates are kept as strings exactly as sent, not parsed into numbers.
	 */
	private Location getInfoLocationDetails(JSONObject jo) {
		Location infoLocation = new Location();
		infoLocation.setPhone(jo.optString("Phone", ""));
		infoLocation.setMobile(jo.optString("Mobile", ""));
		infoLocation.setFax(jo.optString("Fax", ""));
		infoLocation.setLocation(jo.optString("Location", ""));
		infoLocation.setLongtitude(jo.optString("Longtitude", ""));
		infoLocation.setLatitude(jo.optString("Latitude", ""));
		// Emails reuse the generic string-array reader, and are set only when the key is present
		// and not null.
		if (!jo.isNull("Emails")) infoLocation.setEmails(getKeywords(jo.optJSONArray("Emails")));
		return infoLocation;
	}

	/**
	 * Produces the same Link mapping ("Link" and "Identity") as getLinks, used for an entry's
	 * detail links.
	 */
	public ArrayList<Link> getInfoLinks(JSONArray jsonArray) {

		ArrayList<Link> links = new ArrayList<Link>();
		for (int i = 0; i < jsonArray.length(); i++) {

			JSONObject json = jsonArray.optJSONObject(i);
			links.add(getInfoLinkDetails(json));

		}
		return links;
	}

	private Link getInfoLinkDetails(JSONObject jo) {

		Link infoLink = new Link();
		infoLink.setLink(jo.optString("Link", ""));
		infoLink.setIdentity(jo.optString("Identity", ""));
		return infoLink;
	}

	public ArrayList<OpeningHours> getOpeningHoursList(JSONArray jsonArray) {

		ArrayList<OpeningHours> openingHourses = new ArrayList<OpeningHours>();
		for (int i = 0; i < jsonArray.length(); i++) {

			JSONObject json = jsonArray.optJSONObject(i);
			openingHourses.add(getOpeningHoursDetails(json));

		}
		return openingHourses;
	}

	/**
	 * Opening-hours objects use lowercase keys; an absent key gives "".
	 */
	private OpeningHours getOpeningHoursDetails(JSONObject jo) {

		OpeningHours openingHours = new OpeningHours();
		openingHours.setDays(jo.optString("days", ""));
		openingHours.setHours(jo.optString("hours", ""));
		openingHours.setSeason(jo.optString("season", ""));

		return openingHours;
	}

	public ArrayList<Gallery> getGallery(JSONArray jsonArray) {

		ArrayList<Gallery> urls = new ArrayList<Gallery>();
		for (int i = 0; i < jsonArray.length(); i++) {

			JSONObject json = jsonArray.optJSONObject(i);
			urls.add(getGalleryDetails(json));

		}
		return urls;
	}

	/**
	 * Gallery and menu items share the lowercase keys photo, description and title but fill
	 * different model types.
	 */
	private Gallery getGalleryDetails(JSONObject jo) {

		Gallery gi = new Gallery();
		gi.setPhoto(jo.optString("photo", ""));
		gi.setDescription(jo.optString("description", ""));
		gi.setTitle(jo.optString("title", ""));
		return gi;
	}

	public ArrayList<Menu> getMenu(JSONArray jsonArray) {

		ArrayList<Menu> menus = new ArrayList<Menu>();
		for (int i = 0; i < jsonArray.length(); i++) {

			JSONObject json = jsonArray.optJSONObject(i);
			menus.add(getMenuDetails(json));

		}
		return menus;
	}

	private Menu getMenuDetails(JSONObject jo) {
		Menu mi = new Menu();
		mi.setPhoto(jo.optString("photo", ""));
		mi.setDescription(jo.optString("description", ""));
		mi.setTitle(jo.optString("title", ""));
		return mi;
	}

}
