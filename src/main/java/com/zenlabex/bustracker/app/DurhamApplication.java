/*
 * Application subclass that builds the dependency component at startup and keeps small pieces of
 * app state in the private "BusTracker" SharedPreferences file: the signed-in user as Gson JSON, a
 * notification counter, a running flag and a token-sent flag. The user accessors re-read and
 * re-parse the stored JSON on every call and return null when no user is saved. Static fields hold
 * the current language and an in-memory running flag for the whole process. getComponent and
 * getEventBus only work after onCreate has created the component.
 */
package com.zenlabex.bustracker.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.zenlabex.bustracker.model.User;

import java.util.Locale;

import app.di.AppServices;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.otto.Bus;

public class DurhamApplication extends Application {

    /**
     * In-memory only: setApplicationRunning changes this field, while saveApplicationRunning
     * writes a separate preference, and neither updates the other.
     */
    private static boolean applicationRunning;

    /**
     * Set from the default locale in onCreate and compared in onConfigurationChanged; null until
     * onCreate runs.
     */
    private static String language;

    private Gson gson = new GsonBuilder().create();

    private app.di.AppComponent component;

    public static boolean isApplicationRunning() {
        return applicationRunning;
    }

    public static String getLanguage() {
        return language;
    }

    public static void setApplicationRunning(boolean applicationRunning) {
        DurhamApplication.applicationRunning = applicationRunning;
    }

    public void resetNotificationCount() {
        Context context = getApplicationContext();
        SharedPreferences preferences = context.getSharedPreferences("BusTracker", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("notificationCount", 0);
        editor.apply();
    }

    /**
     * Removes the user and the token-sent flag together, so afterwards getToken, getEmail, getName
     * and getUserUuid all return null.
     */
    public void clearUser() {
        Context context = getApplicationContext();
        SharedPreferences preferences = context.getSharedPreferences("BusTracker",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("user");
        editor.remove("tokenSentToServer");
        editor.apply();
    }

    /**
     * Parses the stored JSON on each call, so each caller gets a new User object; a missing "user"
     * key returns null without calling Gson.
     */
    protected User getCurrentUser() {
        Context context = getApplicationContext();
        SharedPreferences preferences = context.getSharedPreferences("BusTracker", Context.MODE_PRIVATE);
        String userJson = preferences.getString("user", null);
        return userJson == null ? null : gson.fromJson(userJson, User.class);
    }

    public String getToken() {
        User user = getCurrentUser();
        return user == null ? null : user.getToken();
    }

    public app.di.AppComponent getComponent() {
        return component;
    }

    /**
     * Delegates to the component, so it throws NullPointerException if called before onCreate has
     * built it.
     */
    public Bus getEventBus() {
        return component.getEventBus();
    }

    public String getEmail() {
        User user = getCurrentUser();
        return user == null ? null : user.getEmail();
    }

    public String getName() {
        User user = getCurrentUser();
        return user == null ? null : user.getName();
    }

    public int getNotificationCount() {
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("BusTracker", Context.MODE_PRIVATE);
        return preferences.getInt("notificationCount", 0);
    }

    public String getUserUuid() {
        User user = getCurrentUser();
        return user == null ? null : user.getUuid();
    }

    /**
     * Falls back to "N/A" when the package lookup throws NameNotFoundException.
     */
    public String getAppVersionName() {
        Context context = getApplicationContext();
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException nnfe) {
            return "N/A";
        }
    }

    /**
     * Reads the stored count, 0 if never set, and writes back count + 1, e.g. 3 becomes 4; apply()
     * updates the in-memory preferences at once and persists to disk in the background.
     */
    public void incrementNotificationCount() {
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("BusTracker", Context.MODE_PRIVATE);
        int count = preferences.getInt("notificationCount", 0) + 1;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("notificationCount", count);
        editor.apply();
    }

    public void saveApplicationRunning(boolean running) {
        Context context = getApplicationContext();
        SharedPreferences preferences = context.getSharedPreferences("BusTracker", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isApplicationRunning", running);
        editor.apply();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);

        // Skipped while language is null, which is only before onCreate has set it.
        if (language != null) {
            // On a language change the token is marked as not sent, so it gets registered again
            if (!language.equalsIgnoreCase(configuration.locale.getLanguage())) {
                setTokenSentToServer(false);
                // The comparison ignores case, so "en" to "fr" clears the token flag and records
                // "fr", while "en" to "EN" changes nothing.
                language = configuration.locale.getLanguage();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Records the starting language so the first configuration change has a value to compare
        // against.
        language = Locale.getDefault().getLanguage();

        // One component per application instance; getComponent() and getEventBus() both use this
        // instance.
        component = AppComponent
                .builder()
                .module(new AppServices(this))
                .build();
    }

    public void setTokenSentToServer(boolean tokenSentToServer) {
        Context context = getApplicationContext();
        SharedPreferences preferences = context.getSharedPreferences("BusTracker", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("tokenSentToServer", tokenSentToServer);
        editor.apply();
    }

    /**
     * Stores the whole User as Gson JSON, replacing any previous one; getCurrentUser parses it
     * back.
     */
    public void saveUser(User user) {
        Context context = getApplicationContext();
        SharedPreferences preferences = context.getSharedPreferences("BusTracker", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("user", gson.toJson(user));
        editor.apply();
    }
}
