/*
 * Dagger factory for ProfileApi: get() and provideProfileApi both ask AppServices for a new
 * Retrofit proxy on each call, rejecting a null result with a NullPointerException.
 */
package app.di;

import com.zenlabex.bustracker.api.ProfileApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProfileApiProvider implements Factory<ProfileApi> {
    private final AppServices component;

    public ProfileApiProvider(AppServices component) {
        this.component = component;
    }

    @Override
    public ProfileApi get() {
        return provideProfileApi(component);
    }

    public static ProfileApiProvider create(AppServices component) {
        return new ProfileApiProvider(component);
    }

    public static ProfileApi provideProfileApi(AppServices component) {
        return Preconditions.checkNotNull(component.getProfileApi());
    }
}
