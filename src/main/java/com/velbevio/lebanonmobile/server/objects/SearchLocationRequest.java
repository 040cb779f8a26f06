/*
 * Request for the searchlocation method with area name, language and category name beside fixed
 * user, password and method; only the area has accessors.
 */
package com.velbevio.lebanonmobile.server.objects;

public class SearchLocationRequest {
    private String user = "test";
    private String password = "test";
    private String method = "searchlocation";
    private String AreaName;
    private String lang;
    private String CategoryName;

    /**
     * The language parameter is stored in the lang field; the argument order is area, language,
     * category.
     */
    public SearchLocationRequest(String AreaName, String language, String CategoryName) {
        this.AreaName = AreaName;
        this.lang = language;
        this.CategoryName = CategoryName;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }
}
