/*
 * Request for the areas method: fixed user, password and method, plus the caller-given language.
 */
package com.velbevio.lebanonmobile.server.objects;

public class AreasRequest {
	private String user = "test";
	private String password = "test";
	private String method ="areas";
    private String lang ;

    public AreasRequest(String lang) {
        this.lang = lang;
    }
}
