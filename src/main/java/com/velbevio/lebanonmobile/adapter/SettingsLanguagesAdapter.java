/*
 * Lists language names in the settings dialog and marks the current language with a checked
 * background. The row position decides which language code a row stands for: position 0 is tested
 * against "ar" and position 1 against "en". The item list must therefore follow that order for the
 * mark to land on the right row.
 */
package com.velbevio.lebanonmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbevio.lebanonmobile.R;
import com.velbevio.lebanonmobile.local.LocalDataProvider;

import java.util.ArrayList;

public class SettingsLanguagesAdapter extends ArrayAdapter<String> {
	
	static class ViewHolder {
		protected TextView title;
		protected ImageView image;
	}

	public SettingsLanguagesAdapter(Context Context, ArrayList<String> items) {
		super(Context, R.layout.row_settings_dialog, items);	
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			convertView = inflater.inflate(R.layout.row_settings_dialog, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView
					.findViewById(R.id.row_settings_title);
			holder.image = (ImageView) convertView.findViewById(R.id.row_settings_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(getItem(position));
		
		// Background resource 0 clears the mark, which is needed because recycled rows may still
		// carry it. Positions beyond 1 fall to the default branch and leave the image untouched.
		switch (position) {
		case 0:
			if (LocalDataProvider.getInstance(getContext()).getLanguage().equals("ar")) {
				holder.image.setBackgroundResource(R.drawable.settings_language_checked_icon);
			} else {
				holder.image.setBackgroundResource(0);				
			}
			break;
			
		case 1:
			if (LocalDataProvider.getInstance(getContext()).getLanguage().equals("en")) {
				holder.image.setBackgroundResource(R.drawable.settings_language_checked_icon);
			} else {
				holder.image.setBackgroundResource(0); 				
			}
			
			break;
			
		default:
			break;
		}
		
		return convertView;
	}

}
