/*
 * Pages through a list of Gallery photos, creating a full-screen fragment for each page. Each
 * fragment receives the photo, the starting index pos, the page's own index and the request code,
 * and the page count follows the photo list size.
 */
package com.velbevio.lebanonmobile.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.velbevio.lebanonmobile.activity.FullScreenImageFragment;
import com.velbevio.lebanonmobile.utils.model.Gallery;

import java.util.ArrayList;

public class viewPhotosViewPagerAdapter extends
		FragmentStatePagerAdapter {
	
    ArrayList<Gallery> photoPosts = new ArrayList<Gallery>();
	private int pos = 0;
	private int requestCode = 0;

	int NumbOfTabs;

	public viewPhotosViewPagerAdapter(FragmentManager fm, int numbOfTabs,ArrayList<Gallery> photoPosts, int pos, int requestCode) {
		super(fm);
		this.NumbOfTabs = numbOfTabs;
		this.photoPosts = photoPosts;
		this.pos=pos;
		this.requestCode=requestCode;
	}

	@Override
	public Fragment getItem(int position) {
		return new FullScreenImageFragment(photoPosts.get(position),pos,position,requestCode);
	}
	
	@Override
	public int getItemPosition(Object object) {
	    // Returning POSITION_NONE makes the pager drop and recreate every page fragment whenever
	    // notifyDataSetChanged is called.
	    return POSITION_NONE;
	}

	@Override
	public int getCount() {
		return photoPosts.size();
	}
}
