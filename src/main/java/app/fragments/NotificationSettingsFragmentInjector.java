/*
 * Static setters that assign the messenger and API client into NotificationSettingsFragment's
 * package-private fields, so injection code can fill them after the fragment is created.
 */
package app.fragments;

import com.zenlabex.bustracker.api.IApiEndpoints;

import util.MessageNotifier;

public final class NotificationSettingsFragmentInjector {
    public static void injectMessenger(NotificationSettingsFragment notificationSettingsFragment, MessageNotifier messenger) {
        notificationSettingsFragment.messenger = messenger;
    }

    public static void injectApi(NotificationSettingsFragment notificationSettingsFragment, IApiEndpoints retrofitEndpoints) {
        notificationSettingsFragment.api = retrofitEndpoints;
    }
}
