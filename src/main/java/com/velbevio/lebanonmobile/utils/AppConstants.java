package com.velbevio.lebanonmobile.utils;

import java.util.ArrayList;

public class AppConstants {

	/**
	 * Photo URLs handed to the full-screen viewer.
	 */
	public static ArrayList<String> arrayList = new ArrayList<String>();
}
