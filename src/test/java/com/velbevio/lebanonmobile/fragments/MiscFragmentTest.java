/*
 * Opens the main screen with a local DirectoryServer and PushServer and taps each of the four
 * items of the misc grid. Item 0 shows CinemasDialog with six cinemas, and a cinema row opens its
 * link in BrowserActivity. Items 1 and 3 open the currency and airport pages in BrowserActivity.
 * Item 2 starts CategoryActivity, whose list fills with fuel results from the directory server.
 * Each started intent is checked by building its target activity and reading what its views show.
 */
package com.velbevio.lebanonmobile.fragments;

import static com.velbevio.lebanonmobile.TestSupport.idleUntil;
import static com.velbevio.lebanonmobile.TestSupport.nextStartedActivity;
import static com.velbevio.lebanonmobile.TestSupport.openMainScreen;
import static com.velbevio.lebanonmobile.TestSupport.startDirectory;
import static com.velbevio.lebanonmobile.TestSupport.startPush;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velbevio.lebanonmobile.R;
import com.velbevio.lebanonmobile.activity.BrowserActivity;
import com.velbevio.lebanonmobile.activity.CategoryActivity;
import com.velbevio.lebanonmobile.dialog.CinemasDialog;
import com.velbevio.lebanonmobile.utils.model.CinemasItem;
import com.velbevio.lebanonmobile.utils.model.Search;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.directory.DirectoryServer;
import stubs.push.PushServer;

@RunWith(RobolectricTestRunner.class)
public class MiscFragmentTest {

	private DirectoryServer directory;
	private PushServer push;
	private Application app;

	@Before
	public void setUp() throws Exception {
		directory = startDirectory();
		push = startPush();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		push.stop();
		directory.stop();
	}

	/** Builds the started activity from its intent: it must be the in-app browser showing url. */
	private void assertBrowserShows(String url) {
		Intent intent = nextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
		// setup() runs onCreate, so the WebView has loaded its URL by the time the activity is
		// returned.
		BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
		assertEquals(url, shadowOf((WebView) browser.findViewById(R.id.browser_webview)).getLastLoadedUrl());
	}

	private static void tap(AdapterView<?> view, int position) {
		// getChildAt counts on-screen children from the first visible position, so the position is
		// shifted by getFirstVisiblePosition. performItemClick returns true only when an item
		// click listener ran, and the assertion requires that.
		assertTrue(view.performItemClick(view.getChildAt(position - view.getFirstVisiblePosition()), position, position));
	}

	@Test
	public void miscGridOpensCinemasCurrencyFuelAndAirport() {
		Activity main = openMainScreen();
		AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.misc_grid);
		assertEquals(4, grid.getAdapter().getCount());

		tap(grid, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof CinemasDialog && dialog.isShowing());
		ListView cinemas = (ListView) dialog.findViewById(R.id.list);
		assertEquals(6, cinemas.getAdapter().getCount());
		assertEquals(app.getString(R.string.cinema_grand_cinemas), ((CinemasItem) cinemas.getItemAtPosition(0)).getCinemaName());
		// Row 3 is the Vox cinemas entry. Tapping it opens its link and dismisses the dialog.
		tap(cinemas, 3);
		assertBrowserShows(app.getString(R.string.cinema_vox_cinemas_link));
		assertFalse(dialog.isShowing());

		tap(grid, 1);
		assertBrowserShows(app.getString(R.string.web_currency));
		tap(grid, 3);
		assertBrowserShows(app.getString(R.string.web_airport));

		tap(grid, 2);
		Intent fuel = nextStartedActivity();
		assertEquals(CategoryActivity.class.getName(), fuel.getComponent().getClassName());
		ListView results = (ListView) Robolectric.buildActivity(CategoryActivity.class, fuel).setup().get().findViewById(R.id.category_list);
		// The results arrive asynchronously, so the test waits up to 20000 ms for the list to hold
		// more rows than its header views.
		assertTrue("gas results", idleUntil(() -> results.getCount() > results.getHeaderViewsCount(), 20000));
		StringBuilder titles = new StringBuilder();
		// Reading starts after the header rows, so every item read is a Search; titles are joined
		// in list order, each followed by '|'.
		for (int i = results.getHeaderViewsCount(); i < results.getCount(); i++) {
			titles.append(((Search) results.getItemAtPosition(i)).getTitle()).append('|');
		}
		assertEquals("Star Fuel Station|Coastal Fuel|", titles.toString());
	}
}
