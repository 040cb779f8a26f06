/*
 * Serializable holder pairing an area name with an identity string. The no-argument constructor
 * starts both as empty strings rather than null.
 */
package com.velbevio.lebanonmobile.utils.model;

import java.io.Serializable;

public class Areas implements Serializable {

	private String AreaName;
	private String Identity;
	
	public Areas() {
		AreaName="";
		Identity = "";
	}
	
	/**
	 * Stores both arguments unchanged, including null.
	 */
	public Areas(String areaName,String identity){
		AreaName=areaName;
		Identity=identity;
	}
	
	public String getAreaName() {
		return AreaName;
	}
	public void setAreaName(String areaName) {
		AreaName = areaName;
	}
	public String getIdentity() {
		return Identity;
	}
	public void setIdentity(String identity) {
		Identity = identity;
	}
	
	
}
