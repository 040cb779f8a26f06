/*
 * Fills the misc grid with the same row_grid cell as the category grid. Each GridItem supplies a
 * drawable for LazyImage and a title, and no shared image buffer is involved.
 */
package com.velbevio.lebanonmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velbevio.lebanonmobile.R;
import com.velbevio.lebanonmobile.utils.lazyimage.LazyImage;
import com.velbevio.lebanonmobile.utils.model.GridItem;

import java.util.ArrayList;

/**
 * The misc grid: each cell shows the item's drawable and title.
 */
public class MiscGridAdapter extends BaseAdapter {

	private Context myContext;
	private ArrayList<GridItem> items;

	public MiscGridAdapter(Context context, ArrayList<GridItem> items) {
		this.myContext = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// Items must not be null: the size is read directly.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A cell is inflated only when none is offered for reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(myContext).inflate(R.layout.row_grid, parent, false);
		}
		// A reused cell keeps its previous content, so both image and title are set again for this
		// position.
		GridItem item = items.get(position);
		((LazyImage) convertView.findViewById(R.id.grid_image)).loadImage(item.getDrawable());
		((TextView) convertView.findViewById(R.id.grid_title)).setText(item.getTitle());
		return convertView;
	}
}
