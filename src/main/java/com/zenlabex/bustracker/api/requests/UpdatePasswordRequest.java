/*
 * Immutable body that carries only the new password, set once by the constructor.
 */
package com.zenlabex.bustracker.api.requests;

/**
 * New password for profile/password.
 */
public class UpdatePasswordRequest {

    private final String password;

    public UpdatePasswordRequest(String password) {
        this.password = password;
    }
}
