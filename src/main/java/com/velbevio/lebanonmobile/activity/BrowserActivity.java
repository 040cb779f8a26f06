package com.velbevio.lebanonmobile.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velbevio.lebanonmobile.R;

/**
 * In-app browser: shows the page given in the extra "url", titled by the extra "title" when one
 * is given. Links open inside the same WebView; Back goes back in its history first.
 */
public class BrowserActivity extends BaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browser);

		String title = getIntent().getStringExtra("title");
		if (!TextUtils.isEmpty(title) && getSupportActionBar() != null) {
			getSupportActionBar().setTitle(title);
		}

		webView = (WebView) findViewById(R.id.browser_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());

		String url = getIntent().getStringExtra("url");
		if (url != null) {
			webView.loadUrl(url.trim());
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
