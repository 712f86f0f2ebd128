/*
 * Dagger factory for ReferenceApi: get() and provideReferenceApi both ask AppServices for a new
 * Retrofit proxy on every call, rejecting a null result with a NullPointerException.
 */
package app.di;

import com.zenlabex.bustracker.api.ReferenceApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ReferenceApiProvider implements Factory<ReferenceApi> {
    private final AppServices component;

    public ReferenceApiProvider(AppServices component) {
        this.component = component;
    }

    @Override
    public ReferenceApi get() {
        return provideReferenceApi(component);
    }

    public static ReferenceApiProvider create(AppServices component) {
        return new ReferenceApiProvider(component);
    }

    public static ReferenceApi provideReferenceApi(AppServices component) {
        return Preconditions.checkNotNull(component.getReferenceApi());
    }
}
