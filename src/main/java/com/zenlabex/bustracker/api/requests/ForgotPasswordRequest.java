package com.zenlabex.bustracker.api.requests;

/**
 * The account email a password reset is asked for.
 */
public class ForgotPasswordRequest {

    private final String email;

    public ForgotPasswordRequest(String email) {
        this.email = email;
    }
}
