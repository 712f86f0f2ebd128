package com.zenlabex.bustracker.model;

/**
 * A state the service runs in; its code selects the customer service centers.
 */
public class State {

    private String code;
    private String name;

    public State(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
