package com.zenlabex.bustracker.services;

import com.zenlabex.bustracker.api.DeviceApi;

/**
 * Sets the device API on the registration service.
 */
public final class DeviceApiInjector {

    /**
     * Writes the protected field directly, replacing any API injected in onCreate.
     */
    public static void injectDeviceApi(RegistrationIntentService service, DeviceApi deviceApi) {
        service.deviceApi = deviceApi;
    }
}
