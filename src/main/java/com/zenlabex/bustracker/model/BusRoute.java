/*
 * Mutable record pairing a bus's number and identifier with a route's number and identifier, plus
 * the bus's latest BusLocation; every field starts null and is filled through setters.
 */
package com.zenlabex.bustracker.model;

public class BusRoute {

    /**
     * The nested BusLocation carries its own uuid; nothing here keeps it equal to busUuid.
     */
    private BusLocation busLocation;
    private String busNumber;
    private String busUuid;
    private String routeNumber;
    private String routeUuid;

    public BusLocation getBusLocation() {
        return busLocation;
    }

    public String getBusNumber() {
        return busNumber;
    }

    public String getBusUuid() {
        return busUuid;
    }

    public String getRouteNumber() {
        return routeNumber;
    }

    public String getRouteUuid() {
        return routeUuid;
    }

    public void setBusLocation(BusLocation busLocation) {
        this.busLocation = busLocation;
    }

    public void setBusNumber(String busNumber) {
        this.busNumber = busNumber;
    }

    public void setBusUuid(String busUuid) {
        this.busUuid = busUuid;
    }

    public void setRouteNumber(String routeNumber) {
        this.routeNumber = routeNumber;
    }

    public void setRouteUuid(String routeUuid) {
        this.routeUuid = routeUuid;
    }
}
