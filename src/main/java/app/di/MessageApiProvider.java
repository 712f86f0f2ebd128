package app.di;

import com.zenlabex.bustracker.api.MessageApi;

import providers.InstanceFactory;
import providers.ProviderChecks;

/**
 * Factory for the message API. Every get() asks AppServices again, and nothing is cached in this
 * class.
 */
public final class MessageApiProvider implements InstanceFactory<MessageApi> {
    private final AppServices component;

    public MessageApiProvider(AppServices component) {
        this.component = component;
    }

    @Override
    public MessageApi get() {
        return provideMessageApi(component);
    }

    public static MessageApiProvider create(AppServices component) {
        return new MessageApiProvider(component);
    }

    public static MessageApi provideMessageApi(AppServices component) {
        return ProviderChecks.checkProvided(component.getMessageApi());
    }
}
