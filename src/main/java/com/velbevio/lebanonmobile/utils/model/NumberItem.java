/*
 * Six independent strings, a name and a number for each of the EN, AR and FR suffixes, all null
 * until set. The class is not Serializable.
 */
package com.velbevio.lebanonmobile.utils.model;

public class NumberItem {
	private String nameEN;
	private String nameAR;
	private String nameFR;
	/**
	 * The casing differs here: the accessors are getNumberEn and setNumberEn, while the other
	 * numbers use AR and FR.
	 */
	private String numberEn;
	private String numberAR;
	private String numberFR;

	public String getNameEN() {
		return nameEN;
	}

	public void setNameEN(String nameEN) {
		this.nameEN = nameEN;
	}

	public String getNameAR() {
		return nameAR;
	}

	public void setNameAR(String nameAR) {
		this.nameAR = nameAR;
	}

	public String getNameFR() {
		return nameFR;
	}

	public void setNameFR(String nameFR) {
		this.nameFR = nameFR;
	}

	public String getNumberEn() {
		return numberEn;
	}

	public void setNumberEn(String numberEn) {
		this.numberEn = numberEn;
	}

	public String getNumberAR() {
		return numberAR;
	}

	public void setNumberAR(String numberAr) {
		this.numberAR = numberAr;
	}

	public String getNumberFR() {
		return numberFR;
	}

	public void setNumberFR(String numberFR) {
		this.numberFR = numberFR;
	}
}
