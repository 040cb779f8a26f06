/*
 * Request for the getentry method, carrying a language, an entry Id and an AreaName beside fixed
 * user, password and method values; only AreaName can be read or changed after construction.
 */
package com.velbevio.lebanonmobile.server.objects;

public class GetEntryRequest {
    private String user = "test";
    private String password = "test";
    private String method = "getentry";
    private String Id;
    private String AreaName;
    private String lang;

    public GetEntryRequest(String lang, String Id, String AreaName) {
        this.lang = lang;
        this.Id = Id;
        setAreaName(AreaName);
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }
}
