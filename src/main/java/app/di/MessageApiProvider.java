/*
 * Dagger factory for MessageApi: get() and provideMessageApi both ask AppServices for a new
 * Retrofit proxy on each call, rejecting a null result with a NullPointerException.
 */
package app.di;

import com.zenlabex.bustracker.api.MessageApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MessageApiProvider implements Factory<MessageApi> {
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
        return Preconditions.checkNotNull(component.getMessageApi());
    }
}
