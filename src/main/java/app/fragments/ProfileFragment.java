/*
 * Shows the profile screen from a preference resource. The name entry takes the application's
 * stored name as its title and its email as its summary. Tapping that entry opens the profile
 * editor, and the password entry opens the password editor. Both values are read once, when the
 * activity is created.
 */
package app.fragments;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.zenlabex.bustracker.R;
import com.zenlabex.bustracker.app.DurhamApplication;
import com.zenlabex.bustracker.ui.UpdatePasswordActivity;
import com.zenlabex.bustracker.ui.UpdateProfileActivity;

public class ProfileFragment extends PreferenceFragment {
    public DurhamApplication getApp() {
        return (DurhamApplication) getActivity().getApplication();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        findPreference("name").setTitle(getApp().getName());
        findPreference("name").setSummary(getApp().getEmail());
        findPreference("name").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                UpdateProfileActivity.start(ProfileFragment.this.getActivity());
                // Returning false leaves the click unconsumed, so the preference's default
                // handling still runs.
                return false;
            }
        });
        findPreference("changePassword").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                UpdatePasswordActivity.start(ProfileFragment.this.getActivity());
                return false;
            }
        });
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Loaded here so the keys looked up in onActivityCreated already exist.
        addPreferencesFromResource(R.xml.profile);
    }
}
