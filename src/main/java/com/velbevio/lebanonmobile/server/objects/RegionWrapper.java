/*
 * Holds the region list of the gas-station feed; getRegions returns the held list itself, which
 * starts empty rather than null.
 */
package com.velbevio.lebanonmobile.server.objects;

import com.velbevio.lebanonmobile.utils.model.Region;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The data part of the gas-station feed.
 */
public class RegionWrapper implements Serializable {

    private ArrayList<Region> Regions = new ArrayList<Region>();

    public ArrayList<Region> getRegions() {
        return Regions;
    }
}
