/*
 * Retrofit declarations for reference lists: the allowed states, and the customer service centers
 * of one state, whose id fills the path.
 */
package com.zenlabex.bustracker.api;

import com.zenlabex.bustracker.model.CustomerServiceCenter;
import com.zenlabex.bustracker.model.State;

import java.util.List;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface ReferenceApi {
    @GET("states/allowed")
    Call<List<State>> getStates();

    @GET("states/{stateId}/cscs")
    Call<List<CustomerServiceCenter>> getCscs(@Path("stateId") String stateId);
}
