/*
 * Lists NumberItem entries, showing each name in the language stored by LocalDataProvider. Rows
 * are recycled through a ViewHolder tag, and the language is looked up on every bind, so a
 * language change shows as rows are redrawn.
 */
package com.velbevio.lebanonmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velbevio.lebanonmobile.R;
import com.velbevio.lebanonmobile.local.LocalDataProvider;
import com.velbevio.lebanonmobile.utils.model.NumberItem;

import java.util.ArrayList;

public class NumbersAdapter extends ArrayAdapter<NumberItem> {
	
	/**
	 * Holds the single title view, found once per inflated row.
	 */
	static class ViewHolder {
		protected TextView title;
	}

	public NumbersAdapter(Context Context, ArrayList<NumberItem> items) {
		super(Context, R.layout.row_numbers, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			convertView = inflater.inflate(R.layout.row_numbers, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView
					.findViewById(R.id.row_settings_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
        // Only "ar" and "fr" pick localized names; any other language code, "en" included, falls
        // back to the English name.
        if(LocalDataProvider.getInstance(getContext()).getLanguage().equals("ar")) {
        	holder.title.setText(getItem(position).getNameAR());
        }
        else if(LocalDataProvider.getInstance(getContext()).getLanguage().equals("fr")) {    
        	holder.title.setText(getItem(position).getNameFR());
        }
        else {
        	holder.title.setText(getItem(position).getNameEN());
        }

		
		return convertView;
	}
}
