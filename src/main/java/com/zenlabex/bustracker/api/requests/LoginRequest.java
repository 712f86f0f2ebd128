/*
 * Immutable login body: the constructor sets email and password once, and the class offers no
 * getters.
 */
package com.zenlabex.bustracker.api.requests;

/**
 * Credentials for users/login.
 */
public class LoginRequest {

    private final String email;
    private final String password;

    public LoginRequest(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
