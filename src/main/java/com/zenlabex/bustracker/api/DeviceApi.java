/*
 * Retrofit declaration that posts a device registration body to the device endpoint and decodes
 * the reply as a Device.
 */
package com.zenlabex.bustracker.api;

import com.zenlabex.bustracker.api.requests.RegisterDeviceRequest;
import com.zenlabex.bustracker.model.Device;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface DeviceApi {
    @POST("device")
    Call<Device> register(@Body RegisterDeviceRequest request);
}
