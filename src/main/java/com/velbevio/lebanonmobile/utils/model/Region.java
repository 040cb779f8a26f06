package com.velbevio.lebanonmobile.utils.model;

import java.io.Serializable;

/**
 * A region of the gas-station feed; its text is its name.
 */
public class Region implements Serializable {

	private String Name = "";

	@Override
	public String toString() {
		return Name;
	}
}
