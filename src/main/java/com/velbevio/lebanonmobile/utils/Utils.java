package com.velbevio.lebanonmobile.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Utils {

	/**
	 * URL-encodes a text (UTF-8) so it can be put into a query string.
	 */
	public static String convertURL(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
