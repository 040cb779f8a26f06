package com.velbevio.lebanonmobile.activity;

import android.content.Context;
import android.content.Intent;

/**
 * The in-app browser opened through {@link #load(Context, String, String)}.
 */
public class WebActivity extends BrowserActivity {

	public static void load(Context context, String url, String title) {
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}
}
