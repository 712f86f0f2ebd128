/*
 * Static setters that fill BusesFragment's package-private api and messenger fields, so injection
 * code can assign them without constructor parameters.
 */
package app.fragments;

import com.zenlabex.bustracker.api.IApiEndpoints;

import util.MessageNotifier;

public final class BusesFragmentInjector {
    public static void injectMessenger(BusesFragment busesFragment, MessageNotifier messenger) {
        busesFragment.messenger = messenger;
    }

    public static void injectApi(BusesFragment busesFragment, IApiEndpoints retrofitEndpoints) {
        busesFragment.api = retrofitEndpoints;
    }
}
