package app.di;

import events.AppEventBus;

import providers.InstanceFactory;
import providers.ProviderChecks;

/**
 * Factory for the event bus. Each get() yields a new bus, because getBus builds one per call.
 */
public final class BusProvider implements InstanceFactory<AppEventBus> {
    private final AppServices component;

    public BusProvider(AppServices component) {
        this.component = component;
    }

    @Override
    public AppEventBus get() {
        return provideBus(component);
    }

    public static BusProvider create(AppServices component) {
        return new BusProvider(component);
    }

    public static AppEventBus provideBus(AppServices component) {
        return ProviderChecks.checkProvided(component.getBus());
    }
}
