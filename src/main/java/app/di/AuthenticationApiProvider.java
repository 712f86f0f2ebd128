/*
 * Dagger factory for AuthenticationApi: get() and provideAuthenticationApi both ask AppServices
 * for a new Retrofit proxy each time, and a null result becomes a NullPointerException.
 */
package app.di;

import com.zenlabex.bustracker.api.AuthenticationApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AuthenticationApiProvider implements Factory<AuthenticationApi> {
    private final AppServices component;

    public AuthenticationApiProvider(AppServices component) {
        this.component = component;
    }

    @Override
    public AuthenticationApi get() {
        return provideAuthenticationApi(component);
    }

    public static AuthenticationApi provideAuthenticationApi(AppServices component) {
        return Preconditions.checkNotNull(component.getAuthenticationApi());
    }

    /**
     * Only wraps the AppServices; no proxy is made until get() runs.
     */
    public static AuthenticationApiProvider create(AppServices component) {
        return new AuthenticationApiProvider(component);
    }
}
