/*
 * Drives the about screen end to end under Robolectric. It reaches the screen by tapping the main
 * menu while the stub directory and push servers run. It then checks the sliding drawer's arrow
 * icon and links, the links outside the drawer, the feedback email, the share menu item and the up
 * button. The servers are stopped once the activity is built, so every later check runs without
 * them. Each link check clicks a view and consumes the next started intent, so the checks must run
 * one click at a time, in order.
 */
package com.velbevio.lebanonmobile.activity;

import static com.velbevio.lebanonmobile.TestSupport.idleUntil;
import static com.velbevio.lebanonmobile.TestSupport.nextStartedActivity;
import static com.velbevio.lebanonmobile.TestSupport.openMainScreen;
import static com.velbevio.lebanonmobile.TestSupport.startDirectory;
import static com.velbevio.lebanonmobile.TestSupport.startPush;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.SlidingDrawer;

import com.velbevio.lebanonmobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.directory.DirectoryServer;
import stubs.push.PushServer;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

	/**
	 * Used to resolve string resources, so expected URLs and texts come from the same resources
	 * the screen reads.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Reads the resource id that the arrow's current drawable was created from, through its
	 * Robolectric shadow. This lets the test tell the up icon from the down icon without comparing
	 * images.
	 */
	private int arrow(AboutUsActivity about) {
		return shadowOf(((ImageView) about.findViewById(R.id.drawer_arrow)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Clicks the view and expects exactly one ACTION_VIEW intent whose data string equals the
	 * string resource urlRes. Because it consumes the next started intent, a start left over from
	 * an earlier click would make it fail.
	 */
	private void assertOpens(AboutUsActivity about, int viewId, int urlRes) {
		about.findViewById(viewId).performClick();
		Intent view = nextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(app.getString(urlRes), view.getDataString());
	}

	@Test
	public void aboutUsDrawerLinksEmailShareAndUp() throws Exception {
		DirectoryServer directory = startDirectory();
		PushServer push = startPush();
		AboutUsActivity about;
		// The finally block stops both servers even when reaching or building the screen fails.
		try {
			openMainScreen().findViewById(R.id.main_menu_about_us).performClick();
			Intent intent = nextStartedActivity();
			assertEquals(AboutUsActivity.class.getName(), intent.getComponent().getClassName());
			// The activity is built from the intent the main screen actually started, so whatever
			// extras that tap supplied reach the screen.
			about = Robolectric.buildActivity(AboutUsActivity.class, intent).setup().get();
		} finally {
			push.stop();
			directory.stop();
		}

		SlidingDrawer drawer = (SlidingDrawer) about.findViewById(R.id.slidingdrawer);
		// A closed drawer shows the up arrow.
		assertEquals(R.drawable.ic_arrow_up, arrow(about));
		drawer.getHandle().performClick();
		// Opening is animated, so the test idles until the drawer reports open, with a 5 second
		// limit.
		assertTrue("drawer opens", idleUntil(drawer::isOpened, 5000));
		assertEquals(R.drawable.ic_arrow_down, arrow(about));
		assertOpens(about, R.id.apps2you_facebook, R.string.app2syou_facebook);
		assertOpens(about, R.id.apps2you_twitter, R.string.app2syou_twitter);
		assertOpens(about, R.id.apps2you_linkedin, R.string.app2syou_linkedin);
		assertOpens(about, R.id.apps2you_website, R.string.app2syou_website);
		drawer.getHandle().performClick();
		// After closing, the test also waits for isMoving to turn false, so the arrow is only
		// checked once the drawer is neither open nor animating.
		assertTrue("drawer closes", idleUntil(() -> !drawer.isOpened() && !drawer.isMoving(), 5000));
		assertEquals(R.drawable.ic_arrow_up, arrow(about));

		assertOpens(about, R.id.facebook, R.string.social_link_facebook);
		assertOpens(about, R.id.twitter, R.string.social_link_twitter);
		assertOpens(about, R.id.youtube, R.string.social_link_youtube);

		about.findViewById(R.id.email).performClick();
		Intent email = nextStartedActivity();
		assertEquals(Intent.ACTION_SEND, email.getAction());
		// EXTRA_EMAIL holds an array of addresses, so it is compared with a one-element array.
		assertArrayEquals(new String[] {app.getString(R.string.email_address)}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(app.getString(R.string.email_feedback), email.getStringExtra(Intent.EXTRA_SUBJECT));

		MenuItem shareItem = shadowOf(about).getOptionsMenu().findItem(R.id.share);
		assertTrue(shareItem.isVisible());
		about.onOptionsItemSelected(shareItem);
		Intent share = nextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(app.getString(R.string.share_subject), share.getStringExtra(Intent.EXTRA_SUBJECT));
		// The shared text is the message and the link joined by a single newline.
		assertEquals(app.getString(R.string.share_message) + "\n" + app.getString(R.string.share_link), share.getStringExtra(Intent.EXTRA_TEXT));

		// The home-as-up bit must be set in the action bar's display options for the up button to
		// appear.
		assertTrue((about.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		shadowOf(about).clickMenuItem(android.R.id.home);
		// Clicking home must finish the screen.
		assertTrue(about.isFinishing());
	}
}
