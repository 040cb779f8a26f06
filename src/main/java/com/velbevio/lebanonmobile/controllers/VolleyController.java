/*
 * Keeps the context and creates the Volley queue on the first add, so screens that only cancel
 * never create one.
 */
package com.velbevio.lebanonmobile.controllers;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the app's single Volley request queue; requests are tagged so a screen can cancel its
 * pending ones.
 */
public class VolleyController {

	private static final String TAG = "VolleyController";

	private final Context mContext;
	private RequestQueue mRequestQueue;

	public VolleyController(Context context) {
		// Keeps the application context when there is one, so the queue does not hold on to a
		// screen.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * Synchronized, so two threads adding at the same time cannot create two queues.
	 */
	private synchronized RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(mContext);
		}
		return mRequestQueue;
	}

	public <T> void addToRequestQueue(Request<T> req, String tag) {
		// A null or empty tag becomes TAG, so cancelPendingRequests(TAG) also cancels untagged
		// requests.
		req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
		getRequestQueue().add(req);
	}

	public void cancelPendingRequests(Object tag) {
		// With no queue yet, nothing can be pending.
		if (mRequestQueue != null) {
			mRequestQueue.cancelAll(tag);
		}
	}
}
