package com.velbevio.lebanonmobile.utils.model;

/**
 * One tile of a grid: a drawable resource and a title.
 */
public class GridItem {

	private final int drawable;
	private final String title;

	public GridItem(int drawable, String title) {
		this.drawable = drawable;
		this.title = title;
	}

	public int getDrawable() {
		return drawable;
	}

	public String getTitle() {
		return title;
	}
}
