/*
 * Dagger factory for RouteApi: get() and provideRouteApi both ask AppServices for a new Retrofit
 * proxy on each call, rejecting a null result with a NullPointerException.
 */
package app.di;

import com.zenlabex.bustracker.api.RouteApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RouteApiProvider implements Factory<RouteApi> {
    private final AppServices component;

    public RouteApiProvider(AppServices component) {
        this.component = component;
    }

    @Override
    public RouteApi get() {
        return provideRouteApi(component);
    }

    public static RouteApiProvider create(AppServices component) {
        return new RouteApiProvider(component);
    }

    public static RouteApi provideRouteApi(AppServices component) {
        return Preconditions.checkNotNull(component.getRouteApi());
    }
}
