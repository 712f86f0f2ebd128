/*
 * Retrofit declarations for profile updates; both post a request body and decode the response as a
 * User, with no user id in the path.
 */
package com.zenlabex.bustracker.api;

import com.zenlabex.bustracker.api.requests.UpdatePasswordRequest;
import com.zenlabex.bustracker.api.requests.UpdateUserRequest;
import com.zenlabex.bustracker.model.User;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ProfileApi {
    @POST("profile/info")
    Call<User> updateUser(@Body UpdateUserRequest request);

    @POST("profile/password")
    Call<User> updatePassword(@Body UpdatePasswordRequest request);
}
