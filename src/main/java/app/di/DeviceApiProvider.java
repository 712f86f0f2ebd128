package app.di;

import com.zenlabex.bustracker.api.DeviceApi;

import providers.InstanceFactory;
import providers.ProviderChecks;

/**
 * Factory for the device API. Every get() asks AppServices again, and nothing is cached in this
 * class.
 */
public final class DeviceApiProvider implements InstanceFactory<DeviceApi> {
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
        return ProviderChecks.checkProvided(component.getDeviceApi());
    }
}
