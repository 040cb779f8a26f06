/*
 * Request for the randomads method: fixed user, password and method values, plus the caller-given
 * language.
 */
package com.velbevio.lebanonmobile.server.objects;

public class RandomAdsRequest {
    private String user = "test";
    private String password = "test";
    private String method ="randomads";
    private String lang ;

    public RandomAdsRequest(String lang) {
        this.lang = lang;
    }
}
