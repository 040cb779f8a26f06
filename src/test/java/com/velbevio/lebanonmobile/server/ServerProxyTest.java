/*
 * Classifies the exception that ServerProxy's ads calls throw. A request the DirectoryServer
 * refuses, and malformed replies from a short-lived HTTP server, both become DataException. With
 * no server listening the result is ConnectivityException.
 */
package com.velbevio.lebanonmobile.server;

import static com.velbevio.lebanonmobile.TestSupport.startDirectory;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;
import com.velbevio.lebanonmobile.networking.exceptions.ConnectivityException;
import com.velbevio.lebanonmobile.networking.exceptions.DataException;
import com.velbevio.lebanonmobile.server.objects.RandomAdsRequest;
import com.velbevio.lebanonmobile.server.objects.TargettedAdsRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import stubs.directory.DirectoryServer;

/** How the ads calls (HttpServerProxy.load) report a refused request, a bad reply and a dead server. */
@RunWith(RobolectricTestRunner.class)
public class ServerProxyTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Returns the class of the exception thrown, or null when the call succeeds. Any request that
	 * is not a TargettedAdsRequest is cast to RandomAdsRequest.
	 */
	private Class<?> failureOf(Object request) {
		try {
			if (request instanceof TargettedAdsRequest)
				new ServerProxy(app).getTargettedAds((TargettedAdsRequest) request);
			else
				new ServerProxy(app).getRandomAds((RandomAdsRequest) request);
			return null;
		} catch (Exception e) {
			return e.getClass();
		}
	}

	@Test
	public void refusedRequestsAndBadRepliesAreDataErrors() throws Exception {
		DirectoryServer directory = startDirectory();
		try { // the service answers Status 0 for an unknown category
			assertEquals(DataException.class, failureOf(new TargettedAdsRequest("en", "No such category")));
			// A known category succeeds, so no exception class is returned.
			assertEquals(null, failureOf(new TargettedAdsRequest("en", "Hotels")));
		} finally {
			directory.stop();
		}

		String[] replies = {"<html>Service Unavailable</html>", // not JSON
				"{\"Status\":1,\"Data\":[],\"Message\":\"\",\"Debug\":1}", // a key the envelope lacks
				"{\"Status\":1,\"Data\":{\"id\":1},\"Message\":\"\"}", // Data is not a list of ads
				"{\"Status\":\"ok\",\"Data\":[],\"Message\":\"\"}"}; // Status is not a number
		for (String reply : replies) {
			HttpServer bad = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			bad.createContext("/", ex -> {
				byte[] body = reply.getBytes(StandardCharsets.UTF_8);
				ex.sendResponseHeaders(200, body.length);
				ex.getResponseBody().write(body);
				ex.close();
			});
			bad.start();
			try {
				// The reply text is the assertion message, so a failure names the reply that was
				// not classed as DataException.
				assertEquals(reply, DataException.class, failureOf(new RandomAdsRequest("en")));
			} finally {
				// stop(0) closes at once and frees the port, so the next iteration can bind it
				// again.
				bad.stop(0);
			}
		}
	}

	@Test
	public void deadServerIsAConnectivityError() {
		// Nothing listens here, so the connection fails and ConnectivityException is expected.
		assertEquals(ConnectivityException.class, failureOf(new RandomAdsRequest("en")));
	}
}
