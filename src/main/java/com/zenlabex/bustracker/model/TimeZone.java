package com.zenlabex.bustracker.model;

/**
 * Time zone of a report, by its id (for example "America/New_York").
 */
public class TimeZone {

    private String id;

    public TimeZone() {
    }

    public String getId() {
        return id;
    }
}
