/*
 * Request for the searchcategory method with category name, area name and language beside fixed
 * user, password and method; category and area stay readable and replaceable.
 */
package com.velbevio.lebanonmobile.server.objects;

public class SearchCategoryRequest {
    private String user = "test";
    private String password = "test";
    private String method = "searchcategory";
    private String CategoryName;
    private String AreaName;
    private String lang;

    /**
     * Argument order is category, language, area, which differs from the order of the fields.
     */
    public SearchCategoryRequest(String CategoryName, String lang, String areaName) {
        this.lang = lang;
        this.CategoryName = CategoryName;
        this.AreaName = areaName;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }
}
