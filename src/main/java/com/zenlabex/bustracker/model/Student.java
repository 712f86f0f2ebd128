/*
 * Mutable record of one student attached to a RouteStop, holding a Name and an identifier that
 * both start null.
 */
package com.zenlabex.bustracker.model;

public class Student {

    private Name name;
    private String uuid;

    public Student() {
    }

    public Name getName() {
        return name;
    }

    public String getUuid() {
        return uuid;
    }

    public void setName(Name name) {
        this.name = name;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
