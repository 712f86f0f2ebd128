package com.zenlabex.bustracker.model;

/**
 * This device's push token and language, sent when the device registers.
 */
public class Device {

    private String token;
    private String language;

    public Device(String token, String language) {
        this.token = token;
        this.language = language;
    }
}
