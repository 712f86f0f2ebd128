package com.zenlabex.bustracker.api.requests;

/**
 * New name and email for profile/info.
 */
public class UpdateUserRequest {

    private final String name;
    private final String email;

    public UpdateUserRequest(String name, String email) {
        this.name = name;
        this.email = email;
    }
}
