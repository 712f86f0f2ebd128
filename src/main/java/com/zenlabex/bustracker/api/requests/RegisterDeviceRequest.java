/*
 * Pairs a user's UUID with a Device for one device-registration request; both values are set only
 * in the constructor and read through getters.
 */
package com.zenlabex.bustracker.api.requests;

import com.zenlabex.bustracker.model.Device;

public class RegisterDeviceRequest {
    private String userUuid;
    private Device device;

    public RegisterDeviceRequest(String userUuid, Device device) {
        this.userUuid = userUuid;
        this.device = device;
    }

    public Device getDevice() {
        return device;
    }

    public String getUserUuid() {
        return userUuid;
    }
}
