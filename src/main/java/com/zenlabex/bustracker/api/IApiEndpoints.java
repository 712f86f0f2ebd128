/*
 * Retrofit declarations for per-user bus routes, field trips and settings, plus bus location
 * lookups by id. The settings update posts a Settings body and decodes the reply as Settings.
 */
package com.zenlabex.bustracker.api;

import com.zenlabex.bustracker.api.model.FieldTrip;
import com.zenlabex.bustracker.model.BusLocations;
import com.zenlabex.bustracker.model.BusRoute;
import com.zenlabex.bustracker.model.Settings;

import java.util.List;
import java.util.Set;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface IApiEndpoints {
    @GET("users/{userId}/buses")
    Call<List<BusRoute>> getBusRoutes(@Path("userId") String userId);

    @GET("buses/locations")
    Call<BusLocations> getBusLocation(@Query("busUuids") String busUuid);

    /**
     * Same path and parameter as the single-id lookup, but Retrofit repeats busUuids once per set
     * element, so ids a and b give busUuids=a&busUuids=b.
     */
    @GET("buses/locations")
    Call<BusLocations> getBusLocations(@Query("busUuids") Set<String> busUuid);

    @GET("users/{userId}/field-trips")
    Call<List<FieldTrip>> getFieldTrips(@Path("userId") String userId);

    @GET("users/{userId}/settings")
    Call<Settings> getSettings(@Path("userId") String userId);

    @POST("users/{userId}/settings")
    Call<Settings> updateSettings(@Path("userId") String userId, @Body Settings settings);
}
