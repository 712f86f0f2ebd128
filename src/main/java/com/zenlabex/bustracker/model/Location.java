/*
 * Map point with coordinates in degrees that can be read as plain numbers or converted to a maps
 * LatLng.
 */
package com.zenlabex.bustracker.model;

import com.google.android.gms.maps.model.LatLng;

/**
 * A point on the map in degrees.
 */
public class Location {

    private double latitude;
    private double longitude;

    public Location() {
    }

    /**
     * Builds a new LatLng on each call; if nothing has filled the fields, both coordinates are
     * 0.0.
     */
    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
