/*
 * Drives the settings dialog from the main screen. Choosing a language restarts through
 * SplashActivity and reloads the categories and areas in that language, and the push row switches
 * the registration's settings on the PushServer. A failed switch shows an error toast and keeps
 * the stored flag, and the privacy row opens WebActivity on the policy link. Each test starts a
 * DirectoryServer and a PushServer on cleared local data, and stops both afterwards. The default
 * Locale is put back afterwards.
 */
package com.velbevio.lebanonmobile.dialog;

import static com.velbevio.lebanonmobile.TestSupport.idleUntil;
import static com.velbevio.lebanonmobile.TestSupport.nextStartedActivity;
import static com.velbevio.lebanonmobile.TestSupport.openMainScreen;
import static com.velbevio.lebanonmobile.TestSupport.resetLocalData;
import static com.velbevio.lebanonmobile.TestSupport.startDirectory;
import static com.velbevio.lebanonmobile.TestSupport.startPush;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.velbevio.lebanonmobile.R;
import com.velbevio.lebanonmobile.activity.SplashActivity;
import com.velbevio.lebanonmobile.activity.WebActivity;
import com.velbevio.lebanonmobile.controllers.AppController;
import com.velbevio.lebanonmobile.local.LocalDataProvider;
import com.velbevio.lebanonmobile.push.c2dm.GCMRegistrar;
import com.velbevio.lebanonmobile.push.c2dm.Registration;
import com.velbevio.lebanonmobile.utils.model.Areas;
import com.velbevio.lebanonmobile.utils.model.Category;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import stubs.directory.DirectoryServer;
import stubs.push.PushServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsDialogTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * JUnit builds a new instance for every test, so this is the Locale in force before that test;
	 * tearDown sets it back.
	 */
	private final Locale locale = Locale.getDefault();
	private DirectoryServer directory;
	private PushServer push;

	@Before
	public void setUp() throws Exception {
		resetLocalData(); // LocalDataProvider is a static: no language or flag leaks between tests
		directory = startDirectory();
		push = startPush();
	}

	@After
	public void tearDown() throws Exception {
		push.stop();
		directory.stop();
		resetLocalData();
		Locale.setDefault(locale);
	}

	/**
	 * Clicking the settings menu item shows the dialog. getLatestDialog returns the dialog shown
	 * last, which is cast to SettingsDialog.
	 */
	private static SettingsDialog openSettings(Activity main) {
		main.findViewById(R.id.main_menu_settings).performClick();
		return (SettingsDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * Builds a fresh view for the row and returns the resource id its check-mark background was
	 * made from. It returns 0 when there is no background, so 0 means unchecked.
	 */
	private static int markOf(ListView list, int row) {
		View view = list.getAdapter().getView(row, null, list);
		ImageView mark = (ImageView) view.findViewById(R.id.row_settings_image);
		// A fresh view is built for the row here.
		return mark.getBackground() == null ? 0 : shadowOf(mark.getBackground()).getCreatedFromResId();
	}

	private static int iconOf(SettingsDialog dialog) {
		// Returns ic_push_on or ic_push_off in the tests below, read from the resource id the icon
		// drawable was made from.
		return shadowOf(((ImageView) dialog.findViewById(R.id.settings_push_icon)).getDrawable()).getCreatedFromResId();
	}

	/** Picks the first entry of the area dialog ("select area" in the current language): nothing is searched. */
	private void assertSelectAreaSearchesNothing(Activity main) {
		EditText location = (EditText) main.findViewById(R.id.main_location);
		location.performClick();
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
		// The click is made at list position 1, and the location field must then hold the name of
		// area 0.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getItemIdAtPosition(1));
		assertEquals(((AppController) app).getAreas().get(0).getAreaName(), location.getText().toString());
		// No activity is started, so choosing that entry runs no search.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void languageSwitchRestartsThroughSplashInThatLanguage() {
		Activity main = openMainScreen();
		assertSelectAreaSearchesNothing(main);
		ListView languages = (ListView) openSettings(main).findViewById(R.id.settings_list);
		// Row 1 (English, the default) carries the checked mark and row 0 has none.
		assertEquals(0, markOf(languages, 0));
		assertEquals(R.drawable.settings_language_checked_icon, markOf(languages, 1));

		// Row 0 is the other language: choosing it finishes the main screen and starts
		// SplashActivity.
		languages.performItemClick(languages.getAdapter().getView(0, null, languages), 0, 0);
		assertTrue(main.isFinishing());
		Intent restart = nextStartedActivity();
		assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());

		// The splash intent is run through to a new main screen; the first category now has an
		// Arabic name, and area 0 is the select_area_ar string.
		main = openMainScreen(restart);
		GridView grid = (GridView) main.findViewById(R.id.main_menu_grid);
		assertEquals("مطاعم", ((Category) grid.getAdapter().getItem(0)).getCategoryName());
		Areas first = ((AppController) app).getAreas().get(0);
		assertEquals(app.getString(R.string.select_area_ar), first.getAreaName());
		assertSelectAreaSearchesNothing(main);
		languages = (ListView) openSettings(main).findViewById(R.id.settings_list);
		// The check mark has moved to row 0.
		assertEquals(R.drawable.settings_language_checked_icon, markOf(languages, 0));
		assertEquals(0, markOf(languages, 1));

		// Row 1 switches back, and the stored language is "en" again.
		languages.performItemClick(languages.getAdapter().getView(1, null, languages), 1, 1);
		assertEquals(SplashActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
		assertEquals("en", LocalDataProvider.getInstance(app).getLanguage());
	}

	@Test
	public void pushRegistersAtStartAndTheRowTogglesItOnThePushServer() throws Exception {
		Activity main = openMainScreen();
		// The registration is stored asynchronously after the main screen opens, so the test waits
		// up to 10000 ms.
		assertTrue(idleUntil(() -> Registration.isStored(app), 10000));
		String rid = Registration.getStored(app).getRegistrationID();
		// The PushServer must have received the GCM registration id as the "token" parameter of
		// this registration.
		assertEquals(GCMRegistrar.getRegistrationId(app), push.getRegistrationParam(rid, "token"));

		SettingsDialog dialog = openSettings(main);
		assertEquals(R.drawable.ic_push_on, iconOf(dialog));
		View row = dialog.findViewById(R.id.settings_push_notification);
		// The first click turns push off: the local flag becomes false, settings 1 and 2 are
		// disabled on the server, and the icon changes to off.
		row.performClick();
		assertTrue(idleUntil(() -> !LocalDataProvider.getInstance(app).getNotification(), 10000));
		assertEquals(false, push.isSettingEnabled(rid, 1));
		assertEquals(false, push.isSettingEnabled(rid, 2));
		assertEquals(R.drawable.ic_push_off, iconOf(dialog));

		// The second click turns push back on; only setting 1 is checked on the server here.
		row.performClick();
		assertTrue(idleUntil(() -> LocalDataProvider.getInstance(app).getNotification(), 10000));
		assertEquals(true, push.isSettingEnabled(rid, 1));
		assertEquals(R.drawable.ic_push_on, iconOf(dialog));
	}

	@Test
	public void pushToggleFailureShowsTheErrorAndKeepsTheFlag() throws Exception {
		Activity main = openMainScreen();
		assertTrue(idleUntil(() -> Registration.isStored(app), 10000));
		SettingsDialog dialog = openSettings(main);
		View row = dialog.findViewById(R.id.settings_push_notification);
		String error = app.getString(R.string.settings_push_error);

		// With the server down, the switch fails and exactly one toast with settings_push_error
		// appears.
		push.stop();                        // server down
		row.performClick();
		assertTrue(idleUntil(() -> ShadowToast.shownToastCount() == 1, 10000));
		assertEquals(error, ShadowToast.getTextOfLatestToast());

		push.start();
		// The server is running again, but with no stored registration the switch fails a second
		// time.
		Registration.clearStored(app);      // no registration stored
		row.performClick();
		assertTrue(idleUntil(() -> ShadowToast.shownToastCount() == 2, 10000));
		assertEquals(error, ShadowToast.getTextOfLatestToast());
		// After both failures the stored flag is still true and the icon still shows on.
		assertTrue(LocalDataProvider.getInstance(app).getNotification());
		assertEquals(R.drawable.ic_push_on, iconOf(dialog));
	}

	@Test
	public void privacyPolicyRowOpensThePolicyPage() {
		Activity main = openMainScreen();
		openSettings(main).findViewById(R.id.settings_privacy_policy).performClick();
		Intent web = nextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		// Building WebActivity from the started intent and reading the last URL its WebView loaded
		// shows that the intent carried the policy link.
		WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
		WebView view = (WebView) page.findViewById(R.id.browser_webview);
		assertEquals(app.getString(R.string.privacy_policy_link), shadowOf(view).getLastLoadedUrl());
	}
}
