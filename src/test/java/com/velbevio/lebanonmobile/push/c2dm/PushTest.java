/*
 * Tests push handling against a PushServer started before and stopped after each test. Enabling
 * push through AppController stores a registration. A GCM receive broadcast built from the
 * server's message data then leads to a PushController service that posts one notification.
 * Registration keeps its id and settings through storage. PushServerRegistrar updates setting
 * flags and throws PushException for an unknown registration and for a negative response.
 */
package com.velbevio.lebanonmobile.push.c2dm;

import static com.velbevio.lebanonmobile.TestSupport.idleUntil;
import static com.velbevio.lebanonmobile.TestSupport.startPush;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.velbevio.lebanonmobile.activity.PushController;
import com.velbevio.lebanonmobile.controllers.AppController;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import stubs.push.PushServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private PushServer push;

	@Before
	public void setUp() throws Exception {
		push = startPush();
	}

	@After
	public void tearDown() {
		push.stop();
	}

	/**
	 * Fails when the call returns normally. A null message accepts any PushException, and other
	 * exception types escape and fail the test.
	 */
	private static void assertPushException(String message, ThrowingRunnable call) {
		try {
			call.run();
			fail("no PushException");
		} catch (PushException e) {
			if (message != null) {
				assertEquals(message, e.getMessage());
			}
		}
	}

	/**
	 * A plain Runnable cannot throw the checked PushException, so this interface lets lambdas
	 * declare it.
	 */
	interface ThrowingRunnable {
		void run() throws PushException;
	}

	@Test
	public void receivedMessageShowsANotification() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AppController.getController().enable(activity);   // as SplashActivity does at start
		assertTrue(idleUntil(() -> Registration.isStored(app), 10000));

		// messagesFor maps each registration id to the extras of the message, and this entry is
		// looked up by the device's GCM id.
		Map<String, String> data = push.messagesFor("Half price today").get(GCMRegistrar.getRegistrationId(app));
		Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName());
		for (Map.Entry<String, String> extra : data.entrySet()) {
			gcm.putExtra(extra.getKey(), extra.getValue());
		}
		app.sendBroadcast(gcm);   // to the manifest's GCMReceiver
		// Idling the main looper delivers the broadcast, so the receiver runs and starts its
		// service before the next line reads it.
		shadowOf(android.os.Looper.getMainLooper()).idle();

		Intent started = shadowOf(app).getNextStartedService();
		// The service class is taken from the started intent and must be a PushController
		// subclass. onHandleIntent is then called directly, so the message is handled on the test
		// thread before the assertions.
		Class<? extends PushController> service = Class.forName(started.getComponent().getClassName()).asSubclass(PushController.class);
		Robolectric.buildService(service, started).create().get().onHandleIntent(started);

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(manager).getAllNotifications();
		// Exactly one notification is posted for one message.
		assertEquals(1, shown.size());
		assertEquals("Half price today", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void storedRegistrationKeepsItsSettingsAndNothingStoredFails() throws Exception {
		// Nothing is stored yet, so getStored throws with this message.
		assertPushException("No registration found in SharedPreferences", () -> Registration.getStored(app));

		Registration registration = new Registration();
		registration.registrationID = "7";
		// Each item's Id and Enabled become a RegistrationSetting, in array order.
		registration.registrationSettings = RegistrationSetting.parseList(new JSONArray("[{\"Id\":3,\"Enabled\":true},{\"Id\":5,\"Enabled\":false}]"));
		registration.store(app);
		List<RegistrationSetting> back = Registration.getStored(app).getRegistrationSettings();
		assertEquals("7", Registration.getStored(app).getRegistrationID());
		assertEquals(2, back.size());
		assertEquals(3, back.get(0).id);
		assertTrue(back.get(0).enabled);
		assertEquals(5, back.get(1).id);
		assertEquals(false, back.get(1).enabled);
	}

	@Test
	public void updateSendsTheEnabledIdsAndNegativeResponsesFail() throws Exception {
		// Registering with the server yields a registration id and two settings.
		Registration registration = PushServerRegistrar.register(app, "device-token", PushController.APP_ID);
		String rid = registration.getRegistrationID();
		List<RegistrationSetting> settings = registration.getRegistrationSettings();
		assertEquals(2, settings.size());

		for (RegistrationSetting s : settings) {
			s.setEnabled(false);
		}
		// The call returns true, and the server then holds each flag as sent.
		assertTrue(PushServerRegistrar.updateRegistrationSettings(app, settings, rid));
		assertEquals(false, push.isSettingEnabled(rid, 1));
		assertEquals(false, push.isSettingEnabled(rid, 2));

		for (RegistrationSetting s : settings) {
			s.setEnabled(true);
		}
		assertTrue(PushServerRegistrar.updateRegistrationSettings(app, settings, rid));
		assertEquals(true, push.isSettingEnabled(rid, 1));
		assertEquals(true, push.isSettingEnabled(rid, 2));

		// "999" is a registration id the server does not know, so both the update and the read
		// throw.
		assertPushException(null, () -> PushServerRegistrar.updateRegistrationSettings(app, settings, "999"));
		assertPushException(null, () -> PushServerRegistrar.getRegistrationSettings(app, "999"));
		// A response of -1 makes parse throw, with the data text as the message.
		assertPushException("Missing token", () -> Registration.parse("{\"response\":-1,\"data\":\"Missing token\"}"));
	}
}
