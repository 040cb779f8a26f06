/*
 * Exercises the category screen against the stub directory server, which each test starts before
 * it runs and stops after. The helpers are static and package-visible so DetailsActivityTest can
 * reuse them. openCategory enters a category from the main grid and waits for its rows and ads,
 * texts flattens view texts into one pipe-separated string so a single assertion can check many
 * fields, and chooseLocation taps a row and returns the location chooser. The tests cover a
 * category's rows and ad banner, a category without ads, one location versus several, and an entry
 * whose locations are emptied on the server after the list has loaded.
 */
package com.velbevio.lebanonmobile.activity;

import static com.velbevio.lebanonmobile.TestSupport.idleUntil;
import static com.velbevio.lebanonmobile.TestSupport.nextStartedActivity;
import static com.velbevio.lebanonmobile.TestSupport.openMainScreen;
import static com.velbevio.lebanonmobile.TestSupport.startDirectory;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velbevio.lebanonmobile.R;
import com.velbevio.lebanonmobile.dialog.ChooseLocationDialog;
import com.velbevio.lebanonmobile.utils.lazyimage.LazyImage;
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

import java.lang.reflect.Field;

import stubs.directory.DirectoryServer;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {

	/**
	 * Set in start and stopped in stop; anEntryWithoutLocationsOpensNothing also edits the data it
	 * serves.
	 */
	private DirectoryServer server;

	@Before
	public void start() throws Exception {
		server = startDirectory();
	}

	@After
	public void stop() {
		server.stop();
	}

	/** Starts the app, taps category index on the main screen and opens the screen it starts. */
	static CategoryActivity openCategory(int index) {
		GridView grid = (GridView) openMainScreen().findViewById(R.id.main_menu_grid);
		// The grid index is passed as the child, the position and the id alike.
		grid.performItemClick(grid.getChildAt(index), index, index);
		CategoryActivity a = Robolectric.buildActivity(CategoryActivity.class, nextStartedActivity()).setup().get();
		ListView list = (ListView) a.findViewById(R.id.category_list);
		ImageFlipper ads = (ImageFlipper) a.findViewById(R.id.category_flipper);
		// Row 0 is not a business (a category with two businesses has an adapter count of 1 + 2),
		// so more than one child means results have arrived. Ads count as ready once the flipper
		// has an adapter or has been hidden. The wait is limited to 15 seconds.
		assertTrue(idleUntil(() -> list.getChildCount() > 1 && (ads.getAdapter() != null || ads.getVisibility() == View.GONE), 15000));
		return a;
	}

	/** The texts of views ids (or of the chips inside one), each followed by "|". */
	static String texts(View v, int... ids) {
		// Example: a title view showing "T" followed by a chip group holding "A" and "B" gives
		// "T|A|B|". An id with no matching view adds nothing, and a group child that is not a
		// TextView throws ClassCastException.
		StringBuilder sb = new StringBuilder();
		for (int id : ids) {
			View t = v.findViewById(id);
			// The instanceof test is part of the loop condition, so a plain TextView skips the
			// loop and falls through to the next branch.
			for (int i = 0; t instanceof ViewGroup && i < ((ViewGroup) t).getChildCount(); i++)
				sb.append(((TextView) ((ViewGroup) t).getChildAt(i)).getText()).append('|');
			if (t instanceof TextView)
				sb.append(((TextView) t).getText()).append('|');
		}
		return sb.toString();
	}

	/** Taps result row and returns the location chooser it shows. */
	static ChooseLocationDialog chooseLocation(ListView list, int row) {
		list.performItemClick(list.getChildAt(row), row, row);
		// The result of this wait is not checked; if the chooser never appears, the cast at the
		// return fails instead.
		idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ChooseLocationDialog, 15000);
		idleUntil(() -> false, 0);
		return (ChooseLocationDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void categoryListsItsBusinessesAndAdsAndAnAdOpensTheBrowser() {
		// Index 6 is the fuel category, as the expected title below shows.
		CategoryActivity a = openCategory(6);
		ListView list = (ListView) a.findViewById(R.id.category_list);
		assertEquals(1 + 2, list.getAdapter().getCount());
		// The expected string is the screen title followed by the first business row's name,
		// location, number and activity, then one entry for each brand chip and each keyword chip.
		assertEquals("Fuel, gas and oil|Star Fuel Station|Damascus Road, Chtaura|08 540 109|(Petrol station)|PETROLUX|DIESEL|CAR WASH|",
				texts(a.getWindow().getDecorView(), R.id.titleTV) + texts(list.getChildAt(1), R.id.category_name, R.id.category_location,
						R.id.category_number, R.id.category_activity, R.id.brandsFL, R.id.keywordsFL));
		ImageFlipper ads = (ImageFlipper) a.findViewById(R.id.category_flipper);
		// Waits up to 10 seconds for both the row image and the first ad image to finish loading
		// before the ad is clicked.
		assertTrue(idleUntil(() -> ((LazyImage) list.getChildAt(1).findViewById(R.id.category_image)).isLoaded()
				&& ((LazyImage) ads.findViewById(R.id.home_image)).isLoaded(), 10000));
		assertEquals(2, ads.getAdapter().getCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.category_indicator).getVisibility());
		ads.findViewById(R.id.home_image).performClick();
		// Building the started BrowserActivity and reading the WebView's last loaded URL confirms
		// that the ad's link travelled through the intent into the browser.
		WebView web = (WebView) Robolectric.buildActivity(BrowserActivity.class, nextStartedActivity()).setup().get().findViewById(R.id.browser_webview);
		assertEquals("http://www.directory.example/pages/ad-8.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void categoryWithoutAdsHidesTheBanner() {
		// Index 5 is a category the stub serves without ads, so the whole banner layout is hidden
		// rather than left empty.
		assertEquals(View.GONE, openCategory(5).findViewById(R.id.bannerLL).getVisibility());
	}

	@Test
	public void aResultWithOneLocationOpensDetailsAndOneWithSeveralTheChooser() {
		ListView list = (ListView) openCategory(0).findViewById(R.id.category_list);
		// Row 2 holds an entry with a single location, so the tap goes straight to details with
		// position 0.
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent details = nextStartedActivity();
		assertEquals("Harbour Fish House", ((SearchEntryInfo) details.getSerializableExtra("info")).getTitle());
		assertEquals(0, details.getIntExtra("position", -1));

		// Row 1 holds the entry with three locations, so the tap shows the chooser instead.
		ChooseLocationDialog chooser = chooseLocation(list, 1);
		ListView locations = (ListView) chooser.findViewById(R.id.list);
		assertEquals("Hamra Street, Beirut|Main Road, Jounieh|Mina Corniche, Tripoli|", texts(chooser.getWindow().getDecorView(), R.id.list));
		// Picking the third location sends position 2 with the entry.
		locations.performItemClick(locations.getChildAt(2), 2, 2);
		details = nextStartedActivity();
		assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("Cedar Grill", ((SearchEntryInfo) details.getSerializableExtra("info")).getTitle());
		assertEquals(2, details.getIntExtra("position", -1));
		assertFalse(chooser.isShowing());
	}

	@Test
	public void anEntryWithoutLocationsOpensNothing() throws Exception {
		ListView list = (ListView) openCategory(0).findViewById(R.id.category_list);
		// Uses reflection to edit the server's private data after the list has loaded. Business 1,
		// the one shown in row 2, is given an empty Locations array.
		Field data = DirectoryServer.class.getDeclaredField("data");
		data.setAccessible(true);
		((JsonObject) data.get(server)).getAsJsonArray("Businesses").get(1).getAsJsonObject().add("Locations", new JsonArray());
		list.performItemClick(list.getChildAt(2), 2, 2);
		// The newest dialog after the tap is treated as the progress dialog. The test expects it
		// to close, no activity to start, and no newer dialog, such as the chooser, to follow.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(idleUntil(() -> !progress.isShowing(), 15000));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertSame(progress, ShadowDialog.getLatestDialog());
	}
}
