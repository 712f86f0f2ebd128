/*
 * Base for toolbar screens: onCreate sets the layout each subclass gives through getLayoutResId
 * and, if that layout holds a toolbar, makes it the action bar with an up arrow that
 * onOptionsItemSelected answers by finishing. onResume and onPause record in the app whether a
 * screen is in the foreground, and onResume also cancels the app's notifications. Subclasses call
 * checkPlayServices before Play-services work.
 */
package com.zenlabex.bustracker.ui;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zenlabex.bustracker.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.zenlabex.bustracker.app.DurhamApplication;

public abstract class BaseToolbarActivity extends AppCompatActivity {

    /**
     * Unregistered and cleared in onDestroy when set; nothing in this class assigns it.
     */
    private BroadcastReceiver receiver;
    private Toolbar toolbar;

    public DurhamApplication getApp() {
        return (DurhamApplication) getApplication();
    }

    /**
     * Read once in onCreate, so a subclass's layout exists only after super.onCreate returns.
     */
    protected abstract int getLayoutResId();

    protected View getRootView() {
        // The frame holding the inflated layout, which subclasses pass to MessageNotifier as the
        // view to show messages on.
        return findViewById(android.R.id.content);
    }

    /**
     * Returns true only when the result code is SUCCESS. For any other code it returns false, and shows
     * a prompt only when apiAvailability.isUserResolvableError accepts the code.
     */
    protected boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);

        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                // Request code 1 tags the dialog's result; this class does not override
                // onActivityResult.
                apiAvailability.getErrorDialog(this, resultCode, 1).show();
            }

            return false;
        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int layoutResId=getLayoutResId();
        setContentView(layoutResId);
        // A layout without R.id.toolbar is allowed: the action bar setup is skipped, and setTitle
        // then does nothing if no action bar exists.
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowHomeEnabled(true);
            }
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // When getSupportActionBar() returns null, the title is silently ignored.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow finishes this screen, but the event still goes to super and its
        // result is returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }


        return super.onOptionsItemSelected(item);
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

        // Clear notifications when resumed
        NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Every resume of a toolbar screen cancels all of the app's shown notifications.
        nMgr.cancelAll();

    }
}
