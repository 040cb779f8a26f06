package com.velbevio.lebanonmobile.viewpagerindicator;

/**
 * Optional interface for a ViewPager adapter that supplies an icon for each
 * page.
 */
public interface IconPagerAdapter {
	/**
	 * Get Icon resource id from ViewPager
	 * 
	 * @return resource id
	 */
	int getIconResId(int index);

	// From PagerAdapter
	/**
	 * @return Count of pages
	 */
	int getCount();
}
