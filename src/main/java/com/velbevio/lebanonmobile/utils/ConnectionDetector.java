/*
 * Reports connectivity by asking the system ConnectivityManager for the active network; a missing
 * manager or no active network counts as offline.
 */
package com.velbevio.lebanonmobile.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public class ConnectionDetector {

	private final Context mContext;

	public ConnectionDetector(Context context) {
		mContext = context;
	}

	public boolean isConnect() {
		ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null)
			return false;
		NetworkInfo info = manager.getActiveNetworkInfo();
		// A network that exists but is still connecting gives false.
		return info != null && info.isConnected();
	}
}
