package com.velbevio.lebanonmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.velbevio.lebanonmobile.activity.MainActivity;
import com.velbevio.lebanonmobile.activity.SplashActivity;
import com.velbevio.lebanonmobile.local.LocalDataProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.directory.DirectoryServer;
import stubs.push.PushServer;

/** Shared test helpers: the server stand-ins, waiting on the main looper, started activities and the app start. */
public final class TestSupport {

	private TestSupport() {
	}

	/** Runs the main looper (advancing its clock) until done() holds or ms pass; returns done(). */
	public static boolean idleUntil(BooleanSupplier done, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		return done.getAsBoolean();
	}

	public static DirectoryServer startDirectory() throws Exception {
		DirectoryServer server = new DirectoryServer();
		server.start();
		return server;
	}

	public static PushServer startPush() throws Exception {
		PushServer server = new PushServer();
		server.start();
		return server;
	}

	/** The next activity the app starts, waiting up to 20 s for it. */
	public static Intent nextStartedActivity() {
		Intent[] next = new Intent[1];
		idleUntil(() -> next[0] != null || (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 20000);
		assertNotNull("an activity was started", next[0]);
		return next[0];
	}

	/** LocalDataProvider keeps its preferences in a static (one per process on a device): drop it, as after a restart. */
	public static void resetLocalData() throws Exception {
		Field instance = LocalDataProvider.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** Launcher → SplashActivity (areas and categories from the directory server) → the main screen it opens. */
	public static MainActivity openMainScreen() {
		return openMainScreen(null);
	}

	/** As openMainScreen(), starting SplashActivity from the given intent (e.g. a restart). */
	public static MainActivity openMainScreen(Intent splash) {
		Robolectric.buildActivity(SplashActivity.class, splash).setup();
		Intent main = nextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, main).setup().get();
	}
}
