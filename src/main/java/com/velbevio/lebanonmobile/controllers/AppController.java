/*
 * Application subclass whose onCreate starts Crashlytics through Fabric and fills static fields
 * with itself, its application context, a VolleyController and a PushController. The static
 * getters return null until onCreate has run. On first request it creates a BufferProvider and a
 * Google Analytics tracker and then reuses them. It also holds the area list for other screens,
 * sorted by name with a placeholder entry for the current language placed first.
 */
package com.velbevio.lebanonmobile.controllers;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.crashlytics.android.Crashlytics;
import com.velbevio.lebanonmobile.R;
import com.velbevio.lebanonmobile.activity.PushController;
import com.velbevio.lebanonmobile.local.LocalDataProvider;
import com.velbevio.lebanonmobile.server.BufferProvider;
import com.velbevio.lebanonmobile.utils.model.Areas;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class AppController extends Application {

	/**
	 * A singleton instance of the application class for easy access in other
	 * places
	 */
	private static AppController instance;
	private static Context context;

	/* Volley Controller */
	private BufferProvider mProvider;
	private static VolleyController volleyInstance;

	/* Google Analytics */
	private Tracker mTracker;

	private static PushController controller;

	private Configuration config = null;
	private Locale locale = null;

	public static PushController getController() {
		return controller;
	}

	public static void setController(PushController controller) {
		AppController.controller = controller;
	}

	public static Context getContext() {
		return context;
	}

	public static VolleyController getVolleyInstance() {
		return volleyInstance;
	}

	/**
	 * The context argument is unused. Before onCreate, this creates a plain instance with no base
	 * context attached, which onCreate later replaces by assigning itself.
	 */
	public static AppController getInstance(Context context) {
		if (instance == null) {
			instance = new AppController();
		}
		return instance;
	}

	/**
	 * Returns the application's default tracker
	 */
	public static Tracker getTracker(Context context) {
		AppController application = getInstance(context);
		return application.getGoogleTracker(context);
	}

	/**
	 * Default class constructor
	 */
	public AppController() {
		super();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Fabric.with(this, new Crashlytics());
		// This overwrites any instance that getInstance made earlier, so later callers get the
		// framework-created application.
		instance = this;
		context = getApplicationContext();
		volleyInstance = new VolleyController(getApplicationContext());
		controller = new PushController();
	}

	public BufferProvider getBufferProvider() {
		// Created on the first call with the application context and returned unchanged
		// afterwards.
		return mProvider == null ? mProvider = new BufferProvider(
				getApplicationContext()) : mProvider;
	}

	private ArrayList<Areas> areas;

	public ArrayList<Areas> getAreas() {
		return areas;
	}

	public void setAreas(ArrayList<Areas> areas) {

		// The caller's list is sorted in place and that same list object is kept. Case is ignored,
		// so "beirut" sorts before "Byblos".
		Collections.sort(areas, new Comparator<Areas>() {

			@Override
			public int compare(Areas lhs, Areas rhs) {
				return lhs.getAreaName().compareToIgnoreCase(rhs.getAreaName());
			}

		});

		// The placeholder goes in after sorting so that it stays at index 0. Its second field is
		// empty, and languages other than "en" and "ar" get no placeholder.
		if (LocalDataProvider.getInstance(AppController.this).getLanguage()
				.equals("en")) {
			areas.add(0, new Areas(getString(R.string.select_area_en), ""));
		} else if (LocalDataProvider.getInstance(AppController.this)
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
		// The method is synchronized, so concurrent first calls create only one tracker,
		// configured from R.xml.global_tracker.
		if (mTracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
			mTracker = analytics.newTracker(R.xml.global_tracker);
		}
		return mTracker;
	}
}
