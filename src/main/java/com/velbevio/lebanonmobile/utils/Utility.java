/*
 * getInstance creates the single instance on its first call and ignores its Context; stripHtml
 * needs no instance.
 */
package com.velbevio.lebanonmobile.utils;

import android.content.Context;
import android.text.Html;

public class Utility {

	private static Utility instance;

	private Utility() {
	}

	public static Utility getInstance(Context context) {
		if (instance == null) {
			instance = new Utility();
		}
		return instance;
	}

	/**
	 * Returns the plain text of an HTML fragment.
	 */
	public static String stripHtml(String html) {
		// null gives "" rather than an exception.
		if (html == null)
			return "";
		return Html.fromHtml(html).toString().trim();
	}
}
