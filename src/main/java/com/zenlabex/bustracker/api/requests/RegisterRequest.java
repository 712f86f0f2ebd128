/*
 * Immutable sign-up body: the constructor fixes name, email and password, and the class offers no
 * way to read or change them.
 */
package com.zenlabex.bustracker.api.requests;

/**
 * A new account for users.
 */
public class RegisterRequest {

    private final String name;
    private final String email;
    private final String password;

    public RegisterRequest(String name, String email, String password) {
        this.name = name;
        this.email = email;
        this.password = password;
    }
}
