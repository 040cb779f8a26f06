/*
 * Serializable address record of a directory entry, holding phones, fax, address text, coordinates
 * kept as strings and a list of emails. Every field starts as "" or an empty list. The getters for
 * phone, location and both coordinates also turn a null stored by a setter into "", while mobile,
 * fax and emails are returned exactly as stored.
 */
package com.velbevio.lebanonmobile.utils.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One address of a directory entry.
 */
public class Location implements Serializable {

	private String Phone;
	private String Mobile;
	private String Fax;
	private String Location;
	private String Longtitude;
	private String Latitude;
	private ArrayList<String> Emails;

	public Location() {
		Phone = "";
		Mobile = "";
		Fax = "";
		Location = "";
		Longtitude = "";
		Latitude = "";
		Emails = new ArrayList<String>();
	}

	public String getPhone() {
		return Phone != null ? Phone : "";
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public String getFax() {
		return Fax;
	}

	public void setFax(String fax) {
		Fax = fax;
	}

	public String getLocation() {
		return Location != null ? Location : "";
	}

	public void setLocation(String location) {
		Location = location;
	}

	/**
	 * Coordinates stay text, so callers must parse them and must handle "" for an unset value.
	 */
	public String getLongtitude() {
		return Longtitude != null ? Longtitude : "";
	}

	public void setLongtitude(String longtitude) {
		Longtitude = longtitude;
	}

	public String getLatitude() {
		return Latitude != null ? Latitude : "";
	}

	public void setLatitude(String latitude) {
		Latitude = latitude;
	}

	/**
	 * Returns the stored list itself, so edits change this record; after setEmails(null) it
	 * returns null.
	 */
	public ArrayList<String> getEmails() {
		return Emails;
	}

	public void setEmails(ArrayList<String> emails) {
		Emails = emails;
	}
}
