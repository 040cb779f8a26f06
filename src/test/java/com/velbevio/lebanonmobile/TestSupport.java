package com.velbevio.lebanonmobile;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.directory.DirectoryServer;
import stubs.push.PushServer;

/** Shared test helpers: the server stand-ins and waiting on the main looper. */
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
}
