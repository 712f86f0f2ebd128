/*
 * Mutable holder for one bus's position report: an update time, a Location, a TimeZone and an
 * identifier. All of them are null until set through the setters after the no-argument
 * constructor.
 */
package com.zenlabex.bustracker.model;

import java.util.Date;

public class BusLocation {

    private Date lastUpdated;
    private Location location;
    private TimeZone timeZone;
    /**
     * BusLocations.getLocation matches buses against this value with equals, so an entry whose
     * uuid is left null is never found.
     */
    private String uuid;

    public BusLocation() {
    }

    public Date getLastUpdated() {
        return lastUpdated;
    }

    public Location getLocation() {
        return location;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public String getUuid() {
        return uuid;
    }

    public void setLastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
