/*
 * Serializable gallery photo item; the photo, description and title start as "", so an unset photo
 * reads back as "" rather than null.
 */
package com.velbevio.lebanonmobile.utils.model;

import java.io.Serializable;

public class Gallery implements Serializable {

	private String photo;
	private String description;
	private String title;

	public Gallery() {
		photo = "";
		description = "";
		title = "";
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
