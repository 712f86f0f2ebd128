/*
 * Hosts a NotificationSettingsFragment in the content_frame of a toolbar layout; it is started
 * without extras.
 */
package com.zenlabex.bustracker.ui;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.zenlabex.bustracker.R;

import app.fragments.NotificationSettingsFragment;

public class SettingsActivity extends BaseToolbarActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_settings;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fragmentManager = getFragmentManager();
        // Uses the framework FragmentManager, not the support one, and replaces what the frame
        // holds each time onCreate runs.
        fragmentManager.beginTransaction().replace(R.id.content_frame, new NotificationSettingsFragment()).commit();
    }

    /**
     * Returning true with no items leaves the options menu empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

}
