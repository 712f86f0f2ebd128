package com.zenlabex.bustracker.api;

import com.zenlabex.bustracker.model.Route;

import java.util.List;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * Retrofit declarations for a user's routes, fetched by route id, for one student, or as a full
 * list.
 */
public interface RouteApi {
    @GET("users/{userId}/routes/{routeId}")
    Call<Route> getRoute(@Path("userId") String userId, @Path("routeId") String routeId);

    @GET("users/{userId}/route/{studentId}")
    Call<Route> getStudentRoute(@Path("userId") String userId, @Path("studentId") String studentId);

    @GET("users/{userId}/routes")
    Call<List<Route>> getRoutes(@Path("userId") String userId);

    /**
     * The fixed includeStops=false query is written into the path, so every call sends it with no
     * parameter to change it.
     */
    @GET("users/{userId}/students/{studentId}/routes?includeStops=false")
    Call<List<Route>> getStudentRoutes(@Path("userId") String userId, @Path("studentId") String studentId);
}
