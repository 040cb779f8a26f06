package com.velbevio.lebanonmobile.server.objects;

/**
 * A weather location found by geoposition: its location key and its name.
 */
public class KeyWeather {

    public String Key;
    public String LocalizedName;
}
