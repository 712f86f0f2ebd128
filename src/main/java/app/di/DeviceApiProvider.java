/*
 * Dagger factory for DeviceApi: get() and provideDeviceApi both ask AppServices for a new Retrofit
 * proxy on each call, rejecting a null result with a NullPointerException.
 */
package app.di;

import com.zenlabex.bustracker.api.DeviceApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DeviceApiProvider implements Factory<DeviceApi> {
    private final AppServices component;

    public DeviceApiProvider(AppServices component) {
        this.component = component;
    }

    @Override
    public DeviceApi get() {
        return provideDeviceApi(component);
    }

    public static DeviceApiProvider create(AppServices component) {
        return new DeviceApiProvider(component);
    }

    public static DeviceApi provideDeviceApi(AppServices component) {
        return Preconditions.checkNotNull(component.getDeviceApi());
    }
}
