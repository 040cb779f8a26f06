package com.velbevio.lebanonmobile.activity;

import android.os.Bundle;

import com.velbevio.lebanonmobile.R;
import com.velbevio.lebanonmobile.fragments.MainFragment;
import com.velbevio.lebanonmobile.fragments.MiscFragment;

/**
 * Main screen: the category grid (MainFragment) above the misc grid (MiscFragment). Started by
 * SplashActivity with the extra "categories", which MainFragment reads from this intent.
 */
public class MainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.main_fragment_container, MainFragment.newInstance())
					.add(R.id.misc_fragment_container, MiscFragment.newInstance())
					.commit();
		}
	}
}
