/*
 * Each test clears local data and starts a fresh stub directory server, then drives searches from
 * the main screen or a category through the app's activities, reading rows from the adapters
 * rather than from the views. The helpers turn adapter items of several model types into names,
 * tap rows by name, wait for results once the latest dialog is hidden, pick an area from the
 * filtered area dialog, and collect the links behind the ad flipper's pages. Because
 * resetLocalData runs first, the search history starts empty, which the dropdown test relies on.
 */
package com.velbevio.lebanonmobile.activity;

import static com.velbevio.lebanonmobile.TestSupport.idleUntil;
import static com.velbevio.lebanonmobile.TestSupport.nextStartedActivity;
import static com.velbevio.lebanonmobile.TestSupport.openMainScreen;
import static com.velbevio.lebanonmobile.TestSupport.resetLocalData;
import static com.velbevio.lebanonmobile.TestSupport.startDirectory;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.velbevio.lebanonmobile.R;
import com.velbevio.lebanonmobile.utils.model.Ads;
import com.velbevio.lebanonmobile.utils.model.Areas;
import com.velbevio.lebanonmobile.utils.model.Category;
import com.velbevio.lebanonmobile.utils.model.Search;
import com.velbevio.lebanonmobile.utils.model.SearchEntryInfo;
import com.velbevio.lebanonmobile.widgets.ImageFlipper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.directory.DirectoryServer;

/** Keyword and area search, empty input, search history and ads, from the main screen through the real screens. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	/**
	 * Compared literally with the latest toast, so it must match the app's message word for word.
	 */
	private static final String REFUSED = "Please enter search values";
	private final Application app = RuntimeEnvironment.getApplication();
	private DirectoryServer server;

	@Before
	public void setUp() throws Exception {
		resetLocalData();
		server = startDirectory();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Asserts that the next started intent targets the given class and builds it; the failure
	 * message names that class.
	 */
	private <T extends Activity> T open(Class<T> type) {
		Intent intent = nextStartedActivity();
		assertNotNull(type.getSimpleName() + " opened", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Names of the rows (results, areas, categories or strings); null for a header. */
	private static List<String> names(AdapterView<?> view) {
		List<String> names = new ArrayList<>();
		// A null adapter yields an empty list. Items of any type other than the three models must
		// be Strings or null, or the cast throws.
		for (int i = 0; view.getAdapter() != null && i < view.getAdapter().getCount(); i++) {
			Object o = view.getAdapter().getItem(i);
			names.add(o instanceof Search ? ((Search) o).getTitle() : o instanceof Areas ? ((Areas) o).getAreaName()
					: o instanceof Category ? ((Category) o).getCategoryName() : (String) o);
		}
		return names;
	}

	private static void tap(AdapterView<?> view, String name) {
		// Only the first row with a matching name is tapped; a missing name fails the assertion.
		int i = names(view).indexOf(name);
		assertTrue("row " + name, i >= 0);
		shadowOf(view).performItemClick(i);
	}

	private static List<String> results(Activity a) {
		ListView list = a.findViewById(R.id.category_list);
		// Waits up to 20 seconds for more than the header row and for the latest dialog to be
		// hidden. A dialog must already have been shown, because the latest one is dereferenced. A
		// timeout is not asserted here; it shows up as a wrong list.
		idleUntil(() -> names(list).size() > 1 && !ShadowDialog.getLatestDialog().isShowing(), 20000);
		List<String> rows = names(list);
		// Drops row 0, the header, so only result names are returned.
		return rows.subList(1, rows.size());
	}

	private static void chooseArea(String filter, String area) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.dialog_filter)).setText(filter);
		tap(dialog.findViewById(R.id.list), area);
		assertFalse(dialog.isShowing());
	}

	private static List<String> adLinks(Activity a) {
		ImageFlipper flipper = a.findViewById(R.id.search_flipper);
		// If no adapter appears within 20 seconds, the loop below is skipped and an empty list is
		// returned.
		idleUntil(() -> flipper.getAdapter() != null, 20000);
		FragmentPagerAdapter ads = (FragmentPagerAdapter) flipper.getAdapter();
		List<String> links = new ArrayList<>();
		for (int i = 0; ads != null && i < ads.getCount(); i++)
			links.add(((Ads) ads.getItem(i).getArguments().getSerializable("Ads")).getLink());
		return links;
	}

	@Test
	public void keywordFromMainListsMatchesShowsRandomAdsAndOpensEntries() {
		AutoCompleteTextView search = openMainScreen().findViewById(R.id.main_search);
		search.setText("fish");
		// The keyboard's search action on the main field starts the search, with no button press.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		SearchActivity results = open(SearchActivity.class);
		assertEquals(List.of("Harbour Fish House"), results(results));
		// A keyword search shows three ads.
		assertEquals(3, adLinks(results).size());

		tap(results.findViewById(R.id.category_list), "Harbour Fish House"); // one location: the details
		Intent details = nextStartedActivity();
		assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
		SearchEntryInfo info = (SearchEntryInfo) details.getSerializableExtra("info");
		assertEquals("Harbour Fish House", info.getTitle());
		assertEquals("12:00-00:00", info.getOpeningHours().get(0).getHours()); // not its season

		((TextView) results.findViewById(R.id.search_search)).setText("grill");
		results.findViewById(R.id.click_search).performClick();
		assertEquals(List.of("Cedar Grill"), results(results));
		tap(results.findViewById(R.id.category_list), "Cedar Grill"); // three locations: choose one
		// The wait lasts until the newest dialog contains a list, which is the location chooser
		// rather than the progress dialog.
		idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.list) != null, 20000);
		ListView where = ShadowDialog.getLatestDialog().findViewById(R.id.list);
		assertEquals(3, where.getCount());
		tap(where, "Mina Corniche, Tripoli");
		details = nextStartedActivity();
		assertEquals("Cedar Grill", ((SearchEntryInfo) details.getSerializableExtra("info")).getTitle());
		assertEquals(2, details.getIntExtra("position", -1));
	}

	@Test
	public void searchInsideCategoryKeepsTheCategoryAndShowsItsAds() {
		tap(openMainScreen().findViewById(R.id.main_menu_grid), "Fuel, gas and oil");
		CategoryActivity category = open(CategoryActivity.class);
		((TextView) category.findViewById(R.id.category_search)).setText("car");
		category.findViewById(R.id.click_search).performClick();
		SearchActivity results = open(SearchActivity.class);
		assertEquals(List.of("Star Fuel Station"), results(results)); // not Fast Wheels (car rental)
		// Searching inside a category shows that category's two ads, in this order.
		assertEquals(List.of("http://www.directory.example/pages/ad-8.html", "http://www.directory.example/pages/ad-9.html"),
				adLinks(results));
	}

	@Test
	public void areaAloneSearchesThatArea() {
		MainActivity main = openMainScreen();
		main.findViewById(R.id.main_location).performClick();
		// The filter "bek" narrows the list so "Bekaa" can be tapped.
		chooseArea("bek", "Bekaa");
		assertEquals("Bekaa", ((TextView) main.findViewById(R.id.main_location)).getText().toString());
		// With no keyword, choosing an area on the main screen shows the area on the button and
		// starts a search of that area.
		assertEquals(List.of("Atlas Bank", "Star Fuel Station"), results(open(SearchActivity.class)));
	}

	@Test
	public void emptyInputIsRefusedOnEveryScreen() {
		MainActivity main = openMainScreen();
		main.findViewById(R.id.click_search).performClick();
		// The toast appears and no activity is started.
		assertEquals(REFUSED, ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());

		tap(main.findViewById(R.id.main_menu_grid), "Hotels");
		CategoryActivity category = open(CategoryActivity.class);
		// Clears earlier toasts so the assertion sees only the one from this step.
		ShadowToast.reset();
		((TextView) category.findViewById(R.id.category_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(REFUSED, ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());

		((TextView) main.findViewById(R.id.main_search)).setText("fish");
		main.findViewById(R.id.click_search).performClick();
		SearchActivity results = open(SearchActivity.class);
		// Waiting for the first results makes the progress dialog of that search the latest
		// dialog, so any later request would replace it.
		results(results);
		Dialog progress = ShadowDialog.getLatestDialog();
		ShadowToast.reset();
		((TextView) results.findViewById(R.id.search_search)).setText("");
		results.findViewById(R.id.click_search).performClick();
		assertEquals(REFUSED, ShadowToast.getTextOfLatestToast());
		assertSame(progress, ShadowDialog.getLatestDialog()); // no "Searching ..." dialog: no request
	}

	@Test
	public void touchingASearchFieldDropsDownTheLastKeywords() {
		MainActivity main = openMainScreen();
		AutoCompleteTextView search = main.findViewById(R.id.main_search);
		// A single ACTION_DOWN event at (1, 1) is reused for every field below.
		MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
		search.dispatchTouchEvent(touch);
		assertFalse(search.isPopupShowing()); // nothing searched yet

		SearchActivity results = null;
		// Two searches from the main screen add "fish" and "grill" to the history, and the last
		// results screen is kept.
		for (String word : new String[] {"fish", "grill"}) {
			search.setText(word);
			main.findViewById(R.id.click_search).performClick();
			results = open(SearchActivity.class);
		}
		// Both the main field and the results screen's field show the history, oldest keyword
		// first.
		for (AutoCompleteTextView field : List.of(search, (AutoCompleteTextView) results.findViewById(R.id.search_search))) {
			field.dispatchTouchEvent(touch);
			assertTrue(field.isPopupShowing());
			assertEquals(2, field.getAdapter().getCount());
			assertEquals("fish", field.getAdapter().getItem(0));
			assertEquals("grill", field.getAdapter().getItem(1));
		}
	}

	/** selectSearch: a keyword wins over an area, and choosing the "Select area" entry searches nothing. */
	@Test
	public void keywordWinsOverAreaAndThePlaceholderAreaSearchesNothing() {
		MainActivity main = openMainScreen();
		((TextView) main.findViewById(R.id.main_search)).setText("diesel");
		main.findViewById(R.id.click_search).performClick();
		SearchActivity results = open(SearchActivity.class);
		assertEquals(List.of("Star Fuel Station", "Coastal Fuel"), results(results));

		ListView list = results.findViewById(R.id.category_list);
		// Keeps the current adapter so the wait below can detect the new one set after the area is
		// chosen.
		Object first = list.getAdapter();
		results.findViewById(R.id.search_location).performClick();
		chooseArea("bek", "Bekaa");
		idleUntil(() -> list.getAdapter() != first, 20000);
		// With a keyword present, choosing an area still searches the keyword.
		assertTrue(results(results).contains("Star Fuel Station"));
		assertFalse(results(results).contains("Atlas Bank")); // Bekaa's bank: that would be the area search

		results.findViewById(R.id.search_location).performClick();
		Dialog areas = ShadowDialog.getLatestDialog();
		// An empty filter leaves the whole list, including the placeholder row named by the
		// select_area string.
		chooseArea("", app.getString(R.string.select_area));
		assertSame(areas, ShadowDialog.getLatestDialog()); // no "Searching ..." dialog
	}
}
