package app.di;

import util.MessageNotifier;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for the message notifier. Each get() yields a new instance, because getSessionManager
 * builds one per call.
 */
public final class SessionManagerProvider implements Factory<MessageNotifier> {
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
        return Preconditions.checkNotNull(component.getSessionManager());
    }
}
