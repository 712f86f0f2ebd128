/*
 * Hosts a ProfileFragment in the content_frame of a toolbar layout; it is started without extras
 * and keeps no state of its own.
 */
package com.zenlabex.bustracker.ui;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.zenlabex.bustracker.R;

import app.fragments.ProfileFragment;

public class ProfileActivity extends BaseToolbarActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, ProfileActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_profile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fragmentManager = getFragmentManager();
        // replace leaves the frame with this one fragment, and this runs each time onCreate runs.
        fragmentManager.beginTransaction().replace(R.id.content_frame, new ProfileFragment()).commit();
    }

    /**
     * Returns true without adding any items, so the options menu stays empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

}
