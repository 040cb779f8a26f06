/*
 * Checks the details screen in two ways. One test reaches it through the category screen and the
 * location chooser against the stub directory server. The others build it straight from a
 * hand-written JSON entry and need no server. The tests cover the shown fields, the hidden
 * sections, link and email intents, menu images opening a full-screen pager, sharing, the back
 * button, phone and mobile options, and map intents with and without a maps app installed. The
 * helpers click a view and return the next started intent, so each check consumes exactly one
 * start.
 */
package com.velbevio.lebanonmobile.activity;

import static com.velbevio.lebanonmobile.TestSupport.idleUntil;
import static com.velbevio.lebanonmobile.TestSupport.nextStartedActivity;
import static com.velbevio.lebanonmobile.TestSupport.startDirectory;
import static com.velbevio.lebanonmobile.activity.CategoryActivityTest.chooseLocation;
import static com.velbevio.lebanonmobile.activity.CategoryActivityTest.openCategory;
import static com.velbevio.lebanonmobile.activity.CategoryActivityTest.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.ContactsContract.Intents.Insert;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.velbevio.lebanonmobile.R;
import com.velbevio.lebanonmobile.utils.json.JsonReader;
import com.velbevio.lebanonmobile.utils.lazyimage.LazyImage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.directory.DirectoryServer;

@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest {

	private static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		return nextStartedActivity();
	}

	/** Clicks view id, then row of the phone options it shows. */
	private static Intent phoneOption(Activity a, int id, int row) {
		a.findViewById(id).performClick();
		ListView options = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
		idleUntil(() -> options.getChildCount() == 2, 2000);
		options.performItemClick(options.getChildAt(row), row, row);
		return nextStartedActivity();
	}

	/** DetailsActivity on location 0 of the entry JsonReader reads from this Data. */
	private static Activity details(String data) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class).putExtra("position", 0)
				.putExtra("info", new JsonReader().getSearchEntryInfo(new JSONObject("{Data:" + data + "}")));
		return Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
	}

	@Test
	public void detailsShowTheChosenLocationAndItsLinksOpenTheirScreens() throws Exception {
		DirectoryServer server = startDirectory();
		try {
			// Row 1 of category 0 is the entry with three locations; the chooser's first location
			// is picked.
			ListView locations = (ListView) chooseLocation((ListView) openCategory(0).findViewById(R.id.category_list), 1).findViewById(R.id.list);
			locations.performItemClick(locations.getChildAt(0), 0, 0);
			Activity a = Robolectric.buildActivity(DetailsActivity.class, nextStartedActivity()).setup().get();
			assertTrue(idleUntil(() -> ((LazyImage) a.findViewById(R.id.details_image)).isLoaded(), 10000));
			// Opening hours chips hold the days, hours and season separated by tabs, one chip per
			// line of hours.
			assertEquals("Cedar Grill|Lebanese restaurant|Family grill house serving mezze since 1985.|Hamra Street, Beirut|01 340 101|"
					+ "01 340 102|03 340 101|hamra@cedargrill.example|grill|mezze|shawarma|Mon-Sat\t11:00-23:00\tAll year|Sun\t12:00-18:00\tAll year|",
					texts(a.getWindow().getDecorView(), R.id.details_name, R.id.details_secondary_info, R.id.details_desc, R.id.details_location,
							R.id.details_phone, R.id.details_fax, R.id.details_mobile, R.id.details_email, R.id.keywordsFL, R.id.openingHoursFL));
			// These sections are hidden because the entry has no brands and none of these social
			// links.
			for (int id : new int[] {R.id.brandsCV, R.id.details_twitter, R.id.details_linkedin, R.id.details_google_plus, R.id.details_youtube})
				assertEquals(View.GONE, a.findViewById(id).getVisibility());

			// The website link starts an intent that carries the page in a "url" extra rather than
			// as data.
			assertEquals("http://www.directory.example/pages/cedar-grill.html", click(a, R.id.details_website).getStringExtra("url"));
			Intent browser = click(a, R.id.details_instagram);
			assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
			assertEquals("https://www.instagram.com/cedargrill.example", browser.getStringExtra("url"));
			Intent mail = click(a, R.id.details_email);
			assertEquals(Intent.ACTION_SEND, mail.getAction());
			assertArrayEquals(new String[] {"hamra@cedargrill.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

			ViewGroup menu = (ViewGroup) a.findViewById(R.id.menuLL);
			// Two menu images plus three gallery images.
			assertEquals(2 + 3, menu.getChildCount() + ((ViewGroup) a.findViewById(R.id.galleryLL)).getChildCount());
			menu.getChildAt(1).findViewById(R.id.messageCameraRL).performClick();
			// Tapping the second menu image opens a pager of the two menu images only, positioned
			// at index 1.
			ViewPager pager = (ViewPager) Robolectric.buildActivity(FullScreenViewActivity.class, nextStartedActivity()).setup().get().findViewById(R.id.full_screen_pager);
			assertEquals(2, pager.getAdapter().getCount());
			assertEquals(1, pager.getCurrentItem());

			// The shared text is the title, a blank line, then labelled activity, address and
			// website lines and the first phone number only.
			assertEquals("Cedar Grill\n\nActivity: Lebanese restaurant\nAddress: Hamra Street, Beirut\nWebsite: "
					+ "http://www.directory.example/pages/cedar-grill.html\nPhone Number: 01 340 101", click(a, R.id.shareIB).getStringExtra(Intent.EXTRA_TEXT));
			a.findViewById(R.id.backIV).performClick();
			assertTrue(a.isFinishing());
		} finally {
			server.stop();
		}
	}

	@Test
	public void phoneAndMobileOfferCallAndSaveToContacts() throws Exception {
		// The two addresses are shown joined by ", ".
		Activity a = details("{Title:'Blue Bay',Locations:[{Location:'Beirut',Phone:'01 370',Mobile:'03 370',Emails:['a@bay.example','b@bay.example']}]}");
		assertEquals("a@bay.example, b@bay.example|", texts(a.getWindow().getDecorView(), R.id.details_email));
		assertEquals("tel:01 370", phoneOption(a, R.id.details_phone, 0).getDataString());
		assertEquals("tel:03 370", phoneOption(a, R.id.details_mobile, 0).getDataString());
		// In the saved contact, the mobile number is the primary phone, the landline is the
		// secondary phone, only the first email is kept, and the location text becomes the postal
		// address.
		Intent contact = phoneOption(a, R.id.details_mobile, 1);
		assertEquals(Insert.ACTION, contact.getAction());
		assertEquals("Blue Bay|03 370|01 370|a@bay.example|Beirut", String.join("|", contact.getStringExtra(Insert.NAME),
				contact.getStringExtra(Insert.PHONE), contact.getStringExtra(Insert.SECONDARY_PHONE),
				contact.getStringExtra(Insert.EMAIL), contact.getStringExtra(Insert.POSTAL)));
	}

	@Test
	public void addressOpensTheMapsAppWhenInstalledElseAnyMapView() throws Exception {
		Activity a = details("{Locations:[{Location:'Beirut',Latitude:'33.9',Longtitude:'35.5'}]}");
		// With no maps package installed, the view intent has no component, so any app that can
		// handle the URL may open it. The URL carries the coordinates and zoom 12.
		Intent map = click(a, R.id.details_location);
		assertEquals("http://maps.google.com/?q=33.9,35.5&z=12", map.getDataString());
		assertNull(map.getComponent());
		PackageInfo maps = new PackageInfo();
		maps.packageName = "com.google.android.apps.maps";
		// Registers a package under the maps package name with Robolectric's package manager,
		// after which the same click targets that app's activity explicitly.
		shadowOf(a.getPackageManager()).installPackage(maps);
		assertEquals("com.google.android.maps.MapsActivity", click(a, R.id.details_location).getComponent().getClassName());
	}

	@Test
	public void partsTheEntryLacksAreHidden() throws Exception {
		// A blank description, an empty link list and empty coordinates count as missing data and
		// must hide their sections.
		Activity a = details("{Title:'Lodge',Description:' ',Links:[],Locations:[{Location:'Faraya',Phone:'09 340',Latitude:'',Longtitude:''}]}");
		for (int id : new int[] {R.id.details_fax, R.id.details_mobile, R.id.details_email, R.id.details_website, R.id.locationCV,
				R.id.detailsCV, R.id.keywordsCV, R.id.openingHoursCV, R.id.socialCV, R.id.menuCV, R.id.albumCV})
			assertEquals(a.getResources().getResourceEntryName(id), View.GONE, a.findViewById(id).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.details_phone).getVisibility());
	}
}
