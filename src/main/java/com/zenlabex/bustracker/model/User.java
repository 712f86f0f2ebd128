package com.zenlabex.bustracker.model;

/**
 * Signed-in account as the server returns it from login, register and the profile updates. The
 * token authorises later requests.
 */
public class User {

    private String uuid;
    private String name;
    private String email;
    private String token;

    public User() {
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getToken() {
        return token;
    }

    public String getUuid() {
        return uuid;
    }
}
