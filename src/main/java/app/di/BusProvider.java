/*
 * Dagger factory for the Bus; each get() goes through AppServices.getBus, which returns a new
 * MainThreadBus, so two calls yield two separate buses.
 */
package app.di;

import com.squareup.otto.Bus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BusProvider implements Factory<Bus> {
    private final AppServices component;

    public BusProvider(AppServices component) {
        this.component = component;
    }

    @Override
    public Bus get() {
        return provideBus(component);
    }

    public static BusProvider create(AppServices component) {
        return new BusProvider(component);
    }

    public static Bus provideBus(AppServices component) {
        return Preconditions.checkNotNull(component.getBus());
    }
}
