/*
 * Mutable container for one route: its identifiers, the assigned bus, an update time, a TimeZone
 * and the RouteStop list, populated field by field through setters.
 */
package com.zenlabex.bustracker.model;

import java.util.Date;
import java.util.List;

/**
 * A domain resource representing a bus route, which contains a list of stops.
 */
public class Route {

    /**
     * These bus fields mirror BusRoute's busNumber and busUuid, but no code here links the two
     * objects.
     */
    private String busNumber;
    private String busUuid;
    private Date lastUpdated;
    private String routeNumber;
    /**
     * The setter stores the caller's list itself rather than a copy, so later changes to that list
     * show through getStops; the field stays null until set.
     */
    private List<RouteStop> stops;
    private TimeZone timeZone;
    private String uuid;

    public Route() {
    }

    public String getBusNumber() {
        return busNumber;
    }

    public String getBusUuid() {
        return busUuid;
    }

    public Date getLastUpdated() {
        return lastUpdated;
    }

    public String getRouteNumber() {
        return routeNumber;
    }

    public List<RouteStop> getStops() {
        return stops;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public String getUuid() {
        return uuid;
    }

    public void setBusNumber(String busNumber) {
        this.busNumber = busNumber;
    }

    public void setBusUuid(String busUuid) {
        this.busUuid = busUuid;
    }

    public void setLastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setRouteNumber(String routeNumber) {
        this.routeNumber = routeNumber;
    }

    public void setStops(List<RouteStop> stops) {
        this.stops = stops;
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
