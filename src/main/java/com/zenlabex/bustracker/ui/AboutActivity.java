/*
 * Shows a static about screen: the toolbar base class inflates activity_about, then onCreate puts
 * an AboutFragment into its content frame, and start opens the screen from any Context.
 */
package com.zenlabex.bustracker.ui;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.zenlabex.bustracker.R;

import app.fragments.AboutFragment;

public class AboutActivity extends BaseToolbarActivity {
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_about;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentManager fragmentManager = getFragmentManager();
        // Replace removes any fragment the frame already holds, so recreating the activity leaves
        // one AboutFragment rather than two.
        fragmentManager.beginTransaction().replace(R.id.content_frame, new AboutFragment()).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }
}
