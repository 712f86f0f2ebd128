/*
 * Main signed-in screen: a tab bar swaps one of three list fragments into a container and sets a
 * matching title, while the options menu opens the message center, the profile, the about screen
 * or a logout confirmation. On each resume it starts RegistrationIntentService when Play services
 * are available and refreshes the count badge on the notifications menu item. That item's custom
 * action view forwards taps to the normal menu handling, and start opens the screen as the root of
 * a new task.
 */
package com.zenlabex.bustracker.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.zenlabex.bustracker.R;
import com.zenlabex.bustracker.services.RegistrationIntentService;

import app.fragments.BusesFragment;
import app.fragments.RoutesFragment;
import app.fragments.StudentsFragment;

public class DashboardActivity extends BaseToolbarActivity
        implements TabLayout.OnTabSelectedListener {

    /**
     * Set in onCreateOptionsMenu and null until the menu is built; updateNotificationBadge checks
     * it because onResume can run first.
     */
    private MenuItem notificationsItem;

    /**
     * Replace drops whatever fragment the container holds, so only one tab's fragment is attached
     * at a time.
     */
    private void replaceFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container,fragment);
        fragmentTransaction.commit();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_dashboard;
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int title;
        // Position 0 is students, 1 is routes, and any other position is buses; each selection
        // makes a new fragment.
        if (tab.getPosition() == 0) {
            replaceFragment(new StudentsFragment());
            title = R.string.students_title;
        }
        else if (tab.getPosition() == 1){
            replaceFragment(new RoutesFragment());
            title = R.string.routes_title;
        }
        else {
            replaceFragment(new BusesFragment());
            title = R.string.buses_title;
        }

        setTitle(getString(title));
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    /**
     * Clicks on a custom action view do not reach onOptionsItemSelected, so the listener sends the
     * tap through performIdentifierAction and the menu_notifications case runs.
     */
    protected void setupNotificationsMenu(final Menu menu) {
        notificationsItem = menu.findItem(R.id.menu_notifications);

        View view = MenuItemCompat.getActionView(notificationsItem);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu.performIdentifierAction(notificationsItem.getItemId(), 0);
                }
            });
        }
    }

    /**
     * The text always holds the count, but the badge is hidden at 0; for example, 3 shows "3" and
     * 0 hides it. Nothing happens until the menu and its action view exist.
     */
    protected void updateNotificationBadge() {
        if (notificationsItem != null) {
            View view = MenuItemCompat.getActionView(notificationsItem);
            if (view != null) {
                TextView textView = (TextView) view.findViewById(R.id.icon_text);
                if (textView != null) {
                    int count = getApp().getNotificationCount();
                    textView.setText(String.valueOf(count));
                    textView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                }
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TabLayout tabs = findViewById(R.id.tabs);
        tabs.addOnTabSelectedListener(this);

        // Students is shown at start, matching value 0 in onTabSelected.
        replaceFragment(new StudentsFragment());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // The base class turned the up arrow on; it is turned off again here because the dashboard
        // starts a fresh task and has nothing to go back to.
        if (toolbar != null) {
            // Disable the home and up buttons on the dashboard
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setDisplayShowHomeEnabled(false);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.activity_dashboard_options, menu);

        setupNotificationsMenu(menu);
        updateNotificationBadge();

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_notifications:
                MessageCenterActivity.start(this);
                return true;

            case R.id.menu_profile:
                ProfileActivity.start(this);
                return true;

            // Only the yes button logs out, starting MainActivity and then clearing the stored
            // user; no closes the dialog with no action.
            case R.id.menu_logout:

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                alertDialog.setMessage(R.string.logout_message);
                alertDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MainActivity.start(DashboardActivity.this);
                        //Log Out
                        getApp().clearUser();
                    }
                });
                alertDialog.setNegativeButton(android.R.string.no, null);
                alertDialog.show();

                return true;

            case R.id.menu_about:
                AboutActivity.start(this);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registration starts on every resume, but only when checkPlayServices reports success;
        // otherwise the user may see Play's error dialog instead.
        if (checkPlayServices()) {
            RegistrationIntentService.startRegistration(this);
        }

        // Refreshes the badge when returning, for example from the message center; before the menu
        // exists this does nothing, and onCreateOptionsMenu updates the badge instead.
        updateNotificationBadge();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, DashboardActivity.class);
        // NEW_TASK with CLEAR_TASK removes every existing activity in the task, so back from the
        // dashboard leaves the app rather than returning to an earlier screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
