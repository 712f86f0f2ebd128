/*
 * Base for plain Activity screens: getApp exposes the application object, onCreate injects the
 * activity through its component, and onPause and onResume record whether a screen is in the
 * foreground.
 */
package com.zenlabex.bustracker.ui;

import android.app.Activity;
import android.os.Bundle;

import com.zenlabex.bustracker.app.DurhamApplication;

public abstract class BaseActivity extends Activity {

    public DurhamApplication getApp() {
        return (DurhamApplication) getApplication();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getApp().getComponent().inject(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        getApp().saveApplicationRunning(false);


    }

    @Override
    protected void onResume() {
        super.onResume();
        getApp().saveApplicationRunning(true);

    }
}
