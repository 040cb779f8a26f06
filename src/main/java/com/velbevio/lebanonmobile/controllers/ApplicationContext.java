/*
 * Application subclass with the same lazy BufferProvider, tracker and area-list handling as
 * AppController, but without an onCreate override. Its singleton is built on demand in
 * getInstance, which attaches the given context's application context as its base so that
 * getString and getApplicationContext work on it. Area placeholders cover English, French and
 * Arabic.
 */
package com.velbevio.lebanonmobile.controllers;

import android.app.Application;
import android.content.Context;

import com.velbevio.lebanonmobile.R;
import com.velbevio.lebanonmobile.local.LocalDataProvider;
import com.velbevio.lebanonmobile.server.BufferProvider;
import com.velbevio.lebanonmobile.utils.model.Areas;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ApplicationContext extends Application {

	/**
	 * A singleton instance of the application class for easy access in other
	 * places
	 */
	private static ApplicationContext instance;

	private BufferProvider mProvider;

	/* Google Analytics */
	private Tracker mTracker;

	public static ApplicationContext getInstance(Context context) {
		if (instance == null) {
			instance = new ApplicationContext();
			// Without this attach, the hand-built instance would have no base context, and its
			// context-backed calls such as getString and getApplicationContext would fail. Once
			// the instance exists, later calls ignore their context argument.
			instance.attachBaseContext(context.getApplicationContext());
		}
		return instance;
	}

	public BufferProvider getBufferProvider() {
		// The provider is built from the attached application context on first use and reused
		// after that.
		return mProvider == null ? mProvider = new BufferProvider(
				getApplicationContext()) : mProvider;
	}

	private ArrayList<Areas> areas;

	public ArrayList<Areas> getAreas() {
		return areas;
	}

	public void setAreas(ArrayList<Areas> areas) {

		// The list is sorted in place, case-insensitively, and that same list is stored.
		Collections.sort(areas, new Comparator<Areas>() {

			@Override
			public int compare(Areas lhs, Areas rhs) {
				return lhs.getAreaName().compareToIgnoreCase(rhs.getAreaName());
			}

		});

		// English, French and Arabic each get a placeholder at index 0 with an empty second field,
		// and any other language gets none.
		if (LocalDataProvider.getInstance(ApplicationContext.this)
				.getLanguage().equals("en")) {
			areas.add(0, new Areas(getString(R.string.select_area_en), ""));
		} else if (LocalDataProvider.getInstance(ApplicationContext.this)
				.getLanguage().equals("fr")) {
			areas.add(0, new Areas(getString(R.string.select_area_fr), ""));
		} else if (LocalDataProvider.getInstance(ApplicationContext.this)
				.getLanguage().equals("ar")) {
			areas.add(0, new Areas(getString(R.string.select_area_ar), ""));
		}

		this.areas = areas;
	}

	/**
	 * Gets the default {@link Tracker} for this {@link Application}.
	 * 
	 * @return tracker
	 */
	synchronized public Tracker getGoogleTracker(Context context) {
		// The method is synchronized, so only one tracker is created even under concurrent first
		// calls.
		if (mTracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
			mTracker = analytics.newTracker(R.xml.global_tracker);
		}
		return mTracker;
	}

	/**
	 * Returns the application's default tracker
	 */
	public static Tracker getTracker(Context context) {
		// This goes through getInstance, so it also works before any instance exists, provided a
		// context is passed.
		ApplicationContext application = getInstance(context);
		return application.getGoogleTracker(context);
	}

	/**
	 * Default class constructor
	 */
	public ApplicationContext() {
		super();
	}

}
