/*
 * Keeps the email-notification switch in step with the server. Each resume fetches the user's
 * settings under a progress dialog and sets the switch from them. A user toggle is accepted at
 * once and sent by saveSettings, which puts the switch back if the request does not succeed. The
 * dialog is made in onActivityCreated, so it exists before onResume first calls loadSettings.
 */
package app.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;

import com.zenlabex.bustracker.R;
import com.zenlabex.bustracker.api.AbstractCallback;
import com.zenlabex.bustracker.api.IApiEndpoints;
import com.zenlabex.bustracker.app.DurhamApplication;
import com.zenlabex.bustracker.model.Settings;

import retrofit2.Call;
import retrofit2.Response;
import util.MessageNotifier;

public class NotificationSettingsFragment extends PreferenceFragment {
    IApiEndpoints api;
    SwitchPreference emailNotificationsPref;
    MessageNotifier messenger;
    ProgressDialog progressDialog;

    protected void loadSettings() {
        this.progressDialog.show();
        this.api.getSettings(((DurhamApplication) getActivity().getApplication()).getUserUuid()).enqueue(new AbstractCallback<Settings>(getActivity()) {
            @Override
            protected void handleSuccess(Response<Settings> apiResponse) {
                // Setting the checked state from code does not call the change listener, so
                // loading never triggers a save.
                NotificationSettingsFragment.this.emailNotificationsPref.setChecked(apiResponse.body().getEmailNotificationsEnabled());
            }

            @Override
            protected void handleComplete(Call<Settings> apiCall) {
                NotificationSettingsFragment.this.progressDialog.dismiss();
            }
        });
    }

    /**
     * Sends the new switch value. On success the switch already shows it, so nothing is updated;
     * otherwise the switch goes back to the old value.
     */
    protected void saveSettings(final Settings settings) {
        this.progressDialog.show();
        this.api.updateSettings(((DurhamApplication) getActivity().getApplication()).getUserUuid(), settings)
                .enqueue(new AbstractCallback<Settings>(getActivity()) {
            // Each save creates its own callback, so this flag belongs to one request; the revert
            // relies on handleSuccess running before handleComplete.
            private boolean saved;

            @Override
            protected void handleComplete(Call<Settings> apiCall) {
                NotificationSettingsFragment.this.progressDialog.dismiss();
                if (!saved) {
                    // Reverts to the opposite of the value sent: if a save of true fails, the
                    // switch is left off again.
                    NotificationSettingsFragment.this.emailNotificationsPref.setChecked(!settings.getEmailNotificationsEnabled());
                }
            }

            @Override
            protected void handleSuccess(Response<Settings> apiResponse) {
                saved = true;
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        this.emailNotificationsPref = (SwitchPreference) findPreference("emailNotifications");
        this.emailNotificationsPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The new value is sent as a fresh Settings holding only the switch state.
                // Returning true lets the switch show the value before the server answers.
                NotificationSettingsFragment.this.saveSettings(new Settings((Boolean) newValue));
                return true;
            }
        });
        this.progressDialog = new ProgressDialog(getActivity());
        this.progressDialog.setMessage(getString(R.string.message_loading));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Preferences are added here so that findPreference in onActivityCreated finds the switch,
        // and injection fills api and messenger before any request.
        addPreferencesFromResource(R.xml.settings);
        ((DurhamApplication) getActivity().getApplication()).getComponent().inject(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up changes made while the screen was hidden.
        loadSettings();
    }
}
