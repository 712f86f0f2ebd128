/*
 * Retrofit declarations for a user's messages; deleting is sent as a POST on the message path, and
 * its response is decoded as a message list.
 */
package com.zenlabex.bustracker.api;

import com.zenlabex.bustracker.model.Message;

import java.util.List;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface MessageApi {
    @GET("users/{userId}/messages")
    Call<List<Message>> getMessages(@Path("userId") String userId);

    @POST("users/{userId}/messages/{messageId}")
    Call<List<Message>> deleteMessage(@Path("userId") String userId, @Path("messageId") String messageId);
}
