/*
 * Mutable record for one stop on a Route: a name, a Location, an identifier, three separate times
 * and the students tied to the stop.
 */
package com.zenlabex.bustracker.model;

import java.util.Date;
import java.util.List;

public class RouteStop {

    /**
     * The three Date fields are independent; nothing here orders them or derives one from another,
     * and each may stay null.
     */
    private Date actualStopTime;
    private Date estimatedStopTime;
    private Location location;
    private String name;
    private Date stopTime;
    /**
     * May be null as well as empty, which is why hasStudents checks both before callers iterate.
     */
    private List<Student> students;
    private String uuid;

    public RouteStop() {
    }

    public Date getActualStopTime() {
        return actualStopTime;
    }

    public Date getEstimatedStopTime() {
        return estimatedStopTime;
    }

    public Location getLocation() {
        return location;
    }

    public String getName() {
        return name;
    }

    public Date getStopTime() {
        return stopTime;
    }

    public List<Student> getStudents() {
        return students;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * True only for a non-null, non-empty list, so a stop never given students and one given an
     * empty list both report false.
     */
    public boolean hasStudents() {
        return students != null && !students.isEmpty();
    }

    public void setActualStopTime(Date actualStopTime) {
        this.actualStopTime = actualStopTime;
    }

    public void setEstimatedStopTime(Date estimatedStopTime) {
        this.estimatedStopTime = estimatedStopTime;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStopTime(Date stopTime) {
        this.stopTime = stopTime;
    }

    public void setStudents(List<Student> students) {
        this.students = students;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
