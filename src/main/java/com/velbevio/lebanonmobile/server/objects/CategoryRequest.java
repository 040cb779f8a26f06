/*
 * Request for the categories method: fixed user, password and method values, plus the caller-given
 * language.
 */
package com.velbevio.lebanonmobile.server.objects;

public class CategoryRequest {
    private String user = "test";
    private String password = "test";
    private String method ="categories";
    private String lang ;

    public CategoryRequest(String lang) {
        this.lang = lang;
    }
}
