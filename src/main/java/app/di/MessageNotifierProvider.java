package app.di;

import util.MessageNotifier;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for the message notifier. Each get() yields a new instance, because getMessageNotifier
 * builds one per call.
 */
public final class MessageNotifierProvider implements Factory<MessageNotifier> {
    private final AppServices component;

    public MessageNotifierProvider(AppServices component) {
        this.component = component;
    }

    @Override
    public MessageNotifier get() {
        return provideMessageNotifier(component);
    }

    public static MessageNotifierProvider create(AppServices component) {
        return new MessageNotifierProvider(component);
    }

    public static MessageNotifier provideMessageNotifier(AppServices component) {
        return Preconditions.checkNotNull(component.getMessageNotifier());
    }
}
