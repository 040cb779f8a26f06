/*
 * Fills list rows with the name of each area, using the platform's one-line text row.
 */
package com.velbevio.lebanonmobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velbevio.lebanonmobile.utils.model.Areas;

import java.util.ArrayList;

/**
 * One row per area, showing its name; getItem returns the Areas.
 */
public class AreasAdapter extends ArrayAdapter<Areas> {

	public AreasAdapter(Context context, ArrayList<Areas> items) {
		super(context, android.R.layout.simple_list_item_1, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base adapter inflates or reuses the TextView row and fills it with the item's
		// toString(); the area name then overwrites that text.
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setText(getItem(position).getAreaName());
		return view;
	}
}
