/*
 * Plain holder pairing a cinema name with a link string. Both values are set through the single
 * constructor and can be replaced through setters.
 */
package com.velbevio.lebanonmobile.utils.model;

public class CinemasItem {
	private String cinemasName;
	private String cinemasLink;

	public CinemasItem(String cinemaName, String cinemaLink) {
		this.cinemasName = cinemaName;
		this.cinemasLink = cinemaLink;
	}

	public String getCinemaLink() {
		return cinemasLink;
	}

	public void setCinemaLink(String cinemaLink) {
		this.cinemasLink = cinemaLink;
	}

	public String getCinemaName() {
		return cinemasName;
	}

	public void setCinemaName(String cinemaName) {
		this.cinemasName = cinemaName;
	}
}
