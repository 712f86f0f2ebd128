package com.zenlabex.bustracker.model;

/**
 * A value with the label a spinner shows for it.
 */
public class DropDown {

    private final int value;
    private final String label;

    public DropDown(int value, String label) {
        this.value = value;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public int getValue() {
        return value;
    }
}
