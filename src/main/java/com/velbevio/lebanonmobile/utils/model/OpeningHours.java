/*
 * Serializable opening-times row; fields start as "", and every getter also turns null into "", so
 * any field can be shown without null checks.
 */
package com.velbevio.lebanonmobile.utils.model;

import java.io.Serializable;

public class OpeningHours implements Serializable {

	private String days;
	private String hours;
	private String season;

	public OpeningHours() {
		days = "";
		hours = "";
		season = "";
	}

	public String getDays() {
		return days != null ? days : "";
	}

	public void setDays(String days) {
		this.days = days;
	}

	public String getHours() {
		return hours != null ? hours : "";
	}

	public void setHours(String hours) {
		this.hours = hours;
	}

	public String getSeason() {
		return season != null ? season : "";
	}

	public void setSeason(String season) {
		this.season = season;
	}
}
