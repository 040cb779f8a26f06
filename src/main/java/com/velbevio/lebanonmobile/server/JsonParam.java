/*
 * Turns objects into JSON with Gson; a subclass calling toJSON() serializes its own fields.
 */
package com.velbevio.lebanonmobile.server;

import com.google.gson.Gson;

public class JsonParam {
	
	public String toJSON(){
		Gson gson = new Gson();
		return gson.toJson(this);
	}
	
	public static String toJSON(Object obj){
		Gson gson = new Gson();
		return gson.toJson(obj);
	}
}
