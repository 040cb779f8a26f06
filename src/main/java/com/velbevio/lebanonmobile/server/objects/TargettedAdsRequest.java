/*
 * Request for the activityads method carrying a language and a category name beside fixed user,
 * password and method values.
 */
package com.velbevio.lebanonmobile.server.objects;

public class TargettedAdsRequest {
    private String user = "test";
    private String password = "test";
    private String method ="activityads";
    private String lang ;
    private String CategoryName;

    public TargettedAdsRequest(String lang, String CategoryName) {
        this.lang = lang;
        this.CategoryName = CategoryName;
    }
}
