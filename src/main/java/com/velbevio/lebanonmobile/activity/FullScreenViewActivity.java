/*
 * Turns the URL strings in the static AppConstants.arrayList into Gallery items and pages through
 * them with viewPhotosViewPagerAdapter. That list must be filled before this screen starts.
 */
package com.velbevio.lebanonmobile.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.velbevio.lebanonmobile.R;
import com.velbevio.lebanonmobile.adapter.viewPhotosViewPagerAdapter;
import com.velbevio.lebanonmobile.utils.AppConstants;
import com.velbevio.lebanonmobile.utils.model.Gallery;

import java.util.ArrayList;

/**
 * Pages through the photo URLs in AppConstants.arrayList, starting at the extra "position".
 */
public class FullScreenViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_full_screen_view);

		ArrayList<Gallery> photos = new ArrayList<Gallery>();
		// A null shared list gives an empty pager rather than a crash.
		if (AppConstants.arrayList != null) {
			for (String url : AppConstants.arrayList) {
				Gallery photo = new Gallery();
				photo.setPhoto(url);
				photos.add(photo);
			}
		}
		// Without the extra, paging starts at the first photo.
		int position = getIntent().getIntExtra("position", 0);

		ViewPager pager = (ViewPager) findViewById(R.id.full_screen_pager);
		pager.setAdapter(new viewPhotosViewPagerAdapter(getSupportFragmentManager(), photos.size(), photos, position, 0));
		// Called after setAdapter, because the pager needs its pages before it can move; ViewPager
		// clamps an out-of-range position to the first or last page.
		pager.setCurrentItem(position);
	}
}
