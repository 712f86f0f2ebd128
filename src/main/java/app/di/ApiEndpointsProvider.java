/*
 * Dagger factory for IApiEndpoints: get() and the static provideApiEndpoints both call
 * AppServices.getApiEndpoints, which creates a new Retrofit proxy on every call, and checkNotNull
 * turns a null result into a NullPointerException.
 */
package app.di;

import com.zenlabex.bustracker.api.IApiEndpoints;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiEndpointsProvider implements Factory<IApiEndpoints> {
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
        return Preconditions.checkNotNull(component.getApiEndpoints());
    }
}
