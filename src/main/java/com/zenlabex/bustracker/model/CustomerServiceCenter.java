package com.zenlabex.bustracker.model;

/**
 * A customer service center of a state. Students can be added only under an enabled one.
 */
public class CustomerServiceCenter {

    private String uuid;
    private String name;
    private boolean enabled;

    public CustomerServiceCenter() {
    }

    public String getName() {
        return name;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setName(String name) {
        this.name = name;
    }
}
