/*
 * A ViewPager subclass that only passes its two constructors through.
 */
package com.velbevio.lebanonmobile.composites;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The app's ViewPager base (ImageFlipper extends it).
 */
public class CustomViewPager extends ViewPager {

	public CustomViewPager(Context context) {
		super(context);
	}

	/**
	 * This constructor is the one called when the pager is inflated from XML.
	 */
	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
