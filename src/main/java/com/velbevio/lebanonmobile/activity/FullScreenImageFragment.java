/*
 * Builds one full-screen photo page. The four-argument constructor stores the Gallery in the
 * arguments bundle under "photo", and onCreateView reads it back and has Picasso load its URL into
 * the image.
 */
package com.velbevio.lebanonmobile.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.velbevio.lebanonmobile.R;
import com.velbevio.lebanonmobile.utils.model.Gallery;

/**
 * One page of FullScreenViewActivity: the photo of a Gallery item, fitted to the screen.
 */
public class FullScreenImageFragment extends Fragment {

	/**
	 * The framework recreates fragments through a public no-argument constructor and then restores
	 * the arguments bundle, so the photo stored by the other constructor is still available
	 * afterwards.
	 */
	public FullScreenImageFragment() {
	}

	public FullScreenImageFragment(Gallery photo, int pos, int position, int requestCode) {
		Bundle args = new Bundle();
		// Stored as an argument rather than a field, so it survives the fragment being recreated.
		args.putSerializable("photo", photo);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_full_screen_image, container, false);
		ImageView image = (ImageView) view.findViewById(R.id.full_screen_image);

		// With no arguments, no photo or an empty URL, the view is returned with an empty image
		// instead of failing.
		Gallery photo = getArguments() == null ? null : (Gallery) getArguments().getSerializable("photo");
		if (photo != null && !TextUtils.isEmpty(photo.getPhoto())) {
			Picasso.with(getActivity()).load(photo.getPhoto()).into(image);
		}
		return view;
	}
}
