package com.velbevio.lebanonmobile.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * The phone options (call, save to contacts) as plain text rows.
 */
public class PhoneOptionsAdapter extends ArrayAdapter<String> {

	public PhoneOptionsAdapter(Context context, ArrayList<String> items) {
		super(context, android.R.layout.simple_list_item_1, items);
	}
}
