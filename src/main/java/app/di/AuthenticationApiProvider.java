package app.di;

import com.zenlabex.bustracker.api.AuthenticationApi;

import providers.InstanceFactory;
import providers.ProviderChecks;

/**
 * Factory for the authentication API. Every get() asks AppServices again, and nothing is cached in
 * this class.
 */
public final class AuthenticationApiProvider implements InstanceFactory<AuthenticationApi> {
    private final AppServices component;

    public AuthenticationApiProvider(AppServices component) {
        this.component = component;
    }

    @Override
    public AuthenticationApi get() {
        return provideAuthenticationApi(component);
    }

    public static AuthenticationApi provideAuthenticationApi(AppServices component) {
        // The static form supplies the value without a factory instance. The result passes through
        // checkProvided first.
        return ProviderChecks.checkProvided(component.getAuthenticationApi());
    }

    public static AuthenticationApiProvider create(AppServices component) {
        return new AuthenticationApiProvider(component);
    }
}
