/*
 * Shows setting titles in a dialog list, each row paired with a push-notification icon. The icon
 * reflects the global notification flag from LocalDataProvider rather than anything about the row
 * itself, so every row shows the same on or off state, rebuilt on each bind.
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

public class SettingsAdapter extends ArrayAdapter<String> {
	
	static class ViewHolder {
		protected TextView title;
		protected ImageView image;
	}

	public SettingsAdapter(Context Context, ArrayList<String> items) {
		super(Context, R.layout.row_settings_dialog, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflation happens only when no recycled view is offered; otherwise the cached holder is
		// reused.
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
		
		// Both branches set the drawable, so a recycled row never keeps the icon from its earlier
		// item.
		if(!LocalDataProvider.getInstance(getContext()).getNotification()) {
        	  holder.image.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_push_off));
          }
          else {
        	  holder.image.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_push_on));
          }

		
		return convertView;
	}
}
