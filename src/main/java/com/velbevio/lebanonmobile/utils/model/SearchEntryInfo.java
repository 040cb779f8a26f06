/*
 * Serializable full record of one directory entry: text fields, an opening-hours flag, and lists
 * of brands, keywords, links, opening hours, locations, menu items and gallery photos. The
 * constructor makes every string "" and every list new. The getters for description, title,
 * website and activities turn null into "", and getLocations recreates a null list. The other list
 * getters return the field as stored, which can be null after a setter call.
 */
package com.velbevio.lebanonmobile.utils.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The details of one directory entry. Serializable only: it travels as the "info" extra.
 */
public class SearchEntryInfo implements Serializable {

	private boolean Opening_hour_flag;
	private String Country;
	/**
	 * Two fields differ only by case: keywords is the single text set by setKeywords, and Keywords
	 * is the list behind the keywords-list accessors.
	 */
	private String keywords;
	private String Description;
	private String Image;
	private String Identity;
	private String Title;
	private String Website;
	private String Activities;
	private ArrayList<String> Brands;
	private ArrayList<String> Keywords;
	private ArrayList<Link> Links;
	private ArrayList<OpeningHours> Opening_hours;
	private ArrayList<Location> Locations;
	/**
	 * Menu and Gallery share their element classes' names; Java resolves each use by context, so
	 * ArrayList<Menu> names the class and Menu = ... assigns the field.
	 */
	private ArrayList<Menu> Menu;
	private ArrayList<Gallery> Gallery;

	public SearchEntryInfo() {
		Country = "";
		keywords = "";
		Description = "";
		Image = "";
		Identity = "";
		Title = "";
		Website = "";
		Activities = "";
		Brands = new ArrayList<String>();
		Keywords = new ArrayList<String>();
		Links = new ArrayList<Link>();
		Opening_hours = new ArrayList<OpeningHours>();
		Locations = new ArrayList<Location>();
		Menu = new ArrayList<Menu>();
		Gallery = new ArrayList<Gallery>();
	}

	public void setOpening_hour_flag(boolean opening_hour_flag) {
		Opening_hour_flag = opening_hour_flag;
	}

	public void setCountry(String country) {
		Country = country;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public String getDescription() {
		return Description != null ? Description : "";
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getImage() {
		return Image;
	}

	public void setImage(String image) {
		Image = image;
	}

	public void setIdentity(String identity) {
		Identity = identity;
	}

	public String getTitle() {
		return Title != null ? Title : "";
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getWebsite() {
		return Website != null ? Website : "";
	}

	public void setWebsite(String website) {
		Website = website;
	}

	public String getActivities() {
		return Activities != null ? Activities : "";
	}

	public void setActivities(String activities) {
		Activities = activities;
	}

	/**
	 * Returns the stored list itself, or null if setBrands(null) was called.
	 */
	public ArrayList<String> getBrands() {
		return Brands;
	}

	public void setBrands(ArrayList<String> brands) {
		Brands = brands;
	}

	public ArrayList<String> getKeywordsList() {
		return Keywords;
	}

	public void setKeywordsList(ArrayList<String> keywordsList) {
		Keywords = keywordsList;
	}

	public ArrayList<Link> getLinks() {
		return Links;
	}

	public void setLinks(ArrayList<Link> links) {
		Links = links;
	}

	public ArrayList<OpeningHours> getOpeningHours() {
		return Opening_hours;
	}

	public void setOpeningHours(ArrayList<OpeningHours> openingHours) {
		Opening_hours = openingHours;
	}

	/**
	 * Never null.
	 */
	public ArrayList<Location> getLocations() {
		// Unlike the other list getters, this one replaces a null list and stores the replacement,
		// so callers can iterate without checks.
		if (Locations == null)
			Locations = new ArrayList<Location>();
		return Locations;
	}

	public void setLocations(ArrayList<Location> locations) {
		Locations = locations;
	}

	public ArrayList<Menu> getMenu() {
		return Menu;
	}

	public void setMenu(ArrayList<Menu> menu) {
		Menu = menu;
	}

	public ArrayList<Gallery> getGallery() {
		return Gallery;
	}

	public void setGallery(ArrayList<Gallery> gallery) {
		Gallery = gallery;
	}
}
