/*
 * Builds the about screen from a preference resource in onCreate and wires each entry in
 * onActivityCreated, after those preferences exist. The version entry's summary comes from the
 * package manager. Feedback, FAQ, terms and privacy each open an in-app web view with a URL and a
 * localized title, and the settings entry starts its own activity. The feedback URL embeds the
 * user's UUID and is built once, when the activity is created.
 */
package app.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.zenlabex.bustracker.R;
import com.zenlabex.bustracker.app.DurhamApplication;
import com.zenlabex.bustracker.ui.SettingsActivity;
import com.zenlabex.bustracker.ui.WebViewActivity;

public class AboutFragment extends PreferenceFragment {
    /**
     * Reads versionName of this app's own package; the "N/A" fallback covers the checked exception
     * that the lookup declares.
     */
    private String getAppVersion() {
        Context applicationContext = getActivity().getApplicationContext();
        PackageManager packageManager = applicationContext.getPackageManager();
        String packageName = applicationContext.getPackageName();
        try {
            return packageManager.getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException unused) {
            return "N/A";
        }
    }

    /**
     * Packs the page into the "TITLE" and "URL" extras of an intent for the web view activity and
     * starts it from the hosting activity.
     */
    private void openWebPage(String url, String title) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("TITLE", title);
        intent.putExtra("URL", url);
        startActivity(intent);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        findPreference("version").setSummary(getAppVersion());
        // Built here rather than inside the listener, so the UUID captured is the one the
        // application holds when the screen is created.
        String feedbackUrl = String.format("%s/feedback/native?userUuid=%s", "https://m.transit.example",
            ((DurhamApplication)getActivity().getApplication())
              .getUserUuid());
        findPreference("feedback").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                AboutFragment.this.openWebPage(feedbackUrl, AboutFragment.this.getString(R.string.feedback_title));
                // Returning false marks the click as not consumed, so the preference's default
                // click handling still runs.
                return false;
            }
        });
        findPreference("faq").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The three content pages share one base address and differ only in the path
                // segment.
                AboutFragment.this.openWebPage(String.format("%s/content/android/faq", "https://m.transit.example"),
                        AboutFragment.this.getString(R.string.title_faq));
                return false;
            }
        });
        findPreference("termsAndConditions").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                AboutFragment.this.openWebPage(String.format("%s/content/android/terms", "https://m.transit.example"),
                        AboutFragment.this.getString(R.string.title_terms));
                return false;
            }
        });
        findPreference("privacy").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                AboutFragment.this.openWebPage(String.format("%s/content/android/privacy", "https://m.transit.example"),
                        AboutFragment.this.getString(R.string.title_privacy));
                return false;
            }
        });
        findPreference("settings").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                SettingsActivity.start(AboutFragment.this.getActivity());
                return false;
            }
        });
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        addPreferencesFromResource(R.xml.about);
    }
}
