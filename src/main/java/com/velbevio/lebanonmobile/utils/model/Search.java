/*
 * Serializable summary of one directory search result, holding text fields, brand and keyword
 * lists and links. The constructor starts strings as "" and lists as new empty ones. The brand and
 * keyword getters also recreate a list that a setter set to null, while the other getters return
 * fields exactly as stored.
 */
package com.velbevio.lebanonmobile.utils.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Search implements Serializable {

	/**
	 * Sentinel for no known distance; 999999 km exceeds any distance on Earth, so it compares as
	 * farther than any real value.
	 */
	private static final double UNKNOWN_DISTANCE = 999999d;

	private String Location;
	private String Country;
	private ArrayList<String> Brands;
	private ArrayList<String> Keywords;
	private String Phone;
	private String Mobile;
	private String Fax;
	private String Description;
	private String Identity;
	private String Title;
	private String Image;
	private ArrayList<Link> Links;
	private String Activities;

	public Search() {
		Location = "";
		Country = "";
		Brands = new ArrayList<String>();
		Keywords = new ArrayList<String>();
		Phone = "";
		Mobile = "";
		Fax = "";
		Description = "";
		Identity = "";
		Title = "";
		Image = "";
		Links = new ArrayList<Link>();
		Activities = "";
	}

	public String getLocation() {
		return Location;
	}

	public void setLocation(String location) {
		Location = location;
	}

	public void setCountry(String country) {
		Country = country;
	}

	/**
	 * Never null.
	 */
	public ArrayList<String> getBrandsList() {
		// A null left by setBrandsList is replaced by a new empty list stored in the field, so
		// later calls return that same list.
		if (Brands == null)
			Brands = new ArrayList<String>();
		return Brands;
	}

	public void setBrandsList(ArrayList<String> brands) {
		Brands = brands;
	}

	/**
	 * Never null.
	 */
	public ArrayList<String> getKeywordsList() {
		// Same null recovery as the brand list.
		if (Keywords == null)
			Keywords = new ArrayList<String>();
		return Keywords;
	}

	public void setKeywordsList(ArrayList<String> keywords) {
		Keywords = keywords;
	}

	public String getPhone() {
		return Phone;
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

	public void setFax(String fax) {
		Fax = fax;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getIdentity() {
		return Identity;
	}

	public void setIdentity(String identity) {
		Identity = identity;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getImage() {
		return Image;
	}

	public void setImage(String image) {
		Image = image;
	}

	/**
	 * Stores the list passed in, not a copy, so the caller's later changes show here.
	 */
	public void setLinks(ArrayList<Link> links) {
		Links = links;
	}

	public String getActivities() {
		return Activities;
	}

	public void setActivities(String activities) {
		Activities = activities;
	}

	/**
	 * Distance in km from the given point, or 999999 when unknown. A search result carries no
	 * coordinates (only the locations of its entry do), so it is always unknown here.
	 */
	public double getDistance(double latitude, double longitude) {
		// The arguments are ignored, for example getDistance(33.9, 35.5) returns 999999.
		return UNKNOWN_DISTANCE;
	}
}
