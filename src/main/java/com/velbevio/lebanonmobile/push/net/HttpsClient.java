package com.velbevio.lebanonmobile.push.net;

import android.content.Context;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The HTTP client used for the push server when https is chosen. It keeps the default scheme
 * registry of DefaultHttpClient (plain http and the platform's https socket factory).
 */
public class HttpsClient extends DefaultHttpClient {

	public HttpsClient(Context context) {
		super();
	}
}
