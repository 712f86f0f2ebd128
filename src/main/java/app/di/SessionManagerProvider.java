package app.di;

import common.MessageNotifier;

import providers.InstanceFactory;
import providers.ProviderChecks;

/**
 * Factory for the message notifier. Each get() yields a new instance, because getSessionManager
 * builds one per call.
 */
public final class SessionManagerProvider implements InstanceFactory<MessageNotifier> {
    private final AppServices component;

    public SessionManagerProvider(AppServices component) {
        this.component = component;
    }

    @Override
    public MessageNotifier get() {
        return provideSessionManager(component);
    }

    public static SessionManagerProvider create(AppServices component) {
        return new SessionManagerProvider(component);
    }

    public static MessageNotifier provideSessionManager(AppServices component) {
        return ProviderChecks.checkProvided(component.getSessionManager());
    }
}
