package app.di;

import com.zenlabex.bustracker.api.IApiEndpoints;

import providers.InstanceFactory;
import providers.ProviderChecks;

/**
 * Factory for the endpoints interface. Every get() asks AppServices again, and nothing is cached
 * in this class.
 */
public final class ApiEndpointsProvider implements InstanceFactory<IApiEndpoints> {
    private final AppServices component;

    public ApiEndpointsProvider(AppServices component) {
        this.component = component;
    }

    @Override
    public IApiEndpoints get() {
        return provideApiEndpoints(component);
    }

    public static ApiEndpointsProvider create(AppServices component) {
        return new ApiEndpointsProvider(component);
    }

    public static IApiEndpoints provideApiEndpoints(AppServices component) {
        return ProviderChecks.checkProvided(component.getApiEndpoints());
    }
}
