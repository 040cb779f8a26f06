/*
 * Holds six social network link strings for an entry. Each field starts as "", and each getter
 * passes its field through orEmpty, so a null given to a setter is stored as null but read back as
 * "".
 */
package com.velbevio.lebanonmobile.utils.model;

/**
 * The social links of an entry, by network. Every getter returns "" when the link is unset.
 */
public class SocialLinksItem {

	private String facebookLink = "";
	private String twitterLink = "";
	private String linkedInLink = "";
	private String instagramLink = "";
	private String googlePlusLink = "";
	private String youtubeLink = "";

	/**
	 * The one null-to-"" rule shared by all six getters; for example, after setTwitterLink(null),
	 * getTwitterLink() returns "" while the field holds null.
	 */
	private static String orEmpty(String s) {
		return s != null ? s : "";
	}

	public String getFacebookLink() {
		return orEmpty(facebookLink);
	}

	public void setFacebookLink(String facebookLink) {
		this.facebookLink = facebookLink;
	}

	public String getTwitterLink() {
		return orEmpty(twitterLink);
	}

	public void setTwitterLink(String twitterLink) {
		this.twitterLink = twitterLink;
	}

	public String getLinkedInLink() {
		return orEmpty(linkedInLink);
	}

	public void setLinkedInLink(String linkedInLink) {
		this.linkedInLink = linkedInLink;
	}

	public String getInstagramLink() {
		return orEmpty(instagramLink);
	}

	public void setInstagramLink(String instagramLink) {
		this.instagramLink = instagramLink;
	}

	public String getGooglePlusLink() {
		return orEmpty(googlePlusLink);
	}

	public void setGooglePlusLink(String googlePlusLink) {
		this.googlePlusLink = googlePlusLink;
	}

	public String getYoutubeLink() {
		return orEmpty(youtubeLink);
	}

	public void setYoutubeLink(String youtubeLink) {
		this.youtubeLink = youtubeLink;
	}
}
