/*
 * Feeds the category grid. Each cell is inflated once and recycled, and on every bind it receives
 * the category's name and an image loaded through LazyImage. The image buffer comes from the
 * application object, so the context's application must be an AppController.
 */
package com.velbevio.lebanonmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velbevio.lebanonmobile.R;
import com.velbevio.lebanonmobile.controllers.AppController;
import com.velbevio.lebanonmobile.utils.lazyimage.LazyImage;
import com.velbevio.lebanonmobile.utils.model.Category;

import java.util.ArrayList;

/**
 * The main menu's category grid: each cell shows the category's image and name. A null list
 * gives an empty grid.
 */
public class MainMenuGridAdapter extends BaseAdapter {

	/**
	 * Used both to inflate cells and to reach the application's buffer provider.
	 */
	private Context myContext;
	private ArrayList<Category> items;

	public MainMenuGridAdapter(Context context, ArrayList<Category> items) {
		this.myContext = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// Reports zero for a null list, so the grid never asks getView or getItem for a position.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the ID; the adapter has no stable IDs.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell still shows an earlier category, so text and image are set again below
		// on every call.
		if (convertView == null) {
			convertView = LayoutInflater.from(myContext).inflate(R.layout.row_grid, parent, false);
		}
		Category category = items.get(position);
		LazyImage image = (LazyImage) convertView.findViewById(R.id.grid_image);
		TextView title = (TextView) convertView.findViewById(R.id.grid_title);

		title.setText(category.getCategoryName());
		// This cast fails unless the application class is AppController.
		image.loadBitmap(((AppController) myContext.getApplicationContext()).getBufferProvider().getImageBuffer(),
				category.getImage());
		return convertView;
	}
}
