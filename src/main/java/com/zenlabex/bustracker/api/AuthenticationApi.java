/*
 * Retrofit declarations for the account endpoints: login and registration post a request body and
 * decode a User, while the forgot-password post expects no response body.
 */
package com.zenlabex.bustracker.api;

import com.zenlabex.bustracker.api.requests.ForgotPasswordRequest;
import com.zenlabex.bustracker.api.requests.LoginRequest;
import com.zenlabex.bustracker.api.requests.RegisterRequest;
import com.zenlabex.bustracker.model.User;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AuthenticationApi {
    @POST("users/login")
    Call<User> login(@Body LoginRequest request);

    @POST("users")
    Call<User> register(@Body RegisterRequest request);

    @POST("users/forgot-password")
    Call<Void> forgotPassword(@Body ForgotPasswordRequest request);
}
