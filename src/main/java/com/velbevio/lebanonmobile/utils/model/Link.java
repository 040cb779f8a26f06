/*
 * Serializable pair of a link string and an identity string. No constructor is declared, so both
 * start as null until set.
 */
package com.velbevio.lebanonmobile.utils.model;

import java.io.Serializable;

public class Link implements Serializable {

	private String Link;
	private String Identity;

	public String getLink() {
		return Link;
	}

	public void setLink(String link) {
		Link = link;
	}

	public String getIdentity() {
		return Identity;
	}

	public void setIdentity(String identity) {
		Identity = identity;
	}

}
