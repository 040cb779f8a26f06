/*
 * Serializable advert record; the constructor starts every string as "", so the link and image
 * getters return "" until a setter stores something else, null included.
 */
package com.velbevio.lebanonmobile.utils.model;

import java.io.Serializable;

public class Ads implements Serializable {

	private int id;
	private String title;
	private String text;
	private String link;
	private String image;

	public Ads() {
		title = "";
		text = "";
		link = "";
		image = "";
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
