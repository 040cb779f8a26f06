/*
 * Request for the search method with searched text, category, area and language beside fixed user,
 * password and method, which it can render as JSON.
 */
package com.velbevio.lebanonmobile.server.objects;

import com.google.gson.Gson;

public class SearchRequest {
    private String user = "test";
    private String password = "test";
    private String method = "search";
    private String AreaName;
    private String Searched;
    private String CategoryName;
    private String lang;

    public SearchRequest(String SearchName, String CategoryName, String AreaName, String lang) {
        this.setSearched(SearchName);
        this.CategoryName = CategoryName;
        this.AreaName = AreaName;
        this.lang = lang;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    public String getSearched() {
        return Searched;
    }

    public void setSearched(String searched) {
        Searched = searched;
    }

    /**
     * Gson writes each non-null field, private and fixed ones included, keyed by field name, so
     * renaming a field such as AreaName changes the JSON key.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
