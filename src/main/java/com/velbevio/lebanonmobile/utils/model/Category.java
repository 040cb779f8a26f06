/*
 * Serializable category record with a name, an integer order, an image string and an identity
 * string. Both constructors leave the strings non-null unless null is passed, and Order starts at
 * 0.
 */
package com.velbevio.lebanonmobile.utils.model;

import java.io.Serializable;

public class Category implements Serializable {

	private String CategoryName;
	private int Order;
	private String Image;
	private String Identity;

	public Category() {
		CategoryName = "";
		Image = "";
		Identity = "";
	}

	/**
	 * Only the identity and name come from the caller. Order is set to 0 and Image to an empty
	 * string, so a later setImage is needed before any image is available.
	 */
	public Category(String identity, String categoryName) {

		Identity = identity;
		CategoryName = categoryName;
		Order = 0;
		Image = "";
	}

	public String getCategoryName() {
		return CategoryName;
	}

	public void setCategoryName(String categoryName) {
		CategoryName = categoryName;
	}

	public int getOrder() {
		return Order;
	}

	public void setOrder(int order) {
		Order = order;
	}

	public String getImage() {
		return Image;
	}

	public void setImage(String image) {
		Image = image;
	}

	public String getIdentity() {
		return Identity;
	}

	public void setIdentity(String identity) {
		Identity = identity;
	}
}
