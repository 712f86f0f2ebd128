/*
 * Handles Firebase Cloud Messaging callbacks for the app. An incoming data message supplies a
 * title and body, and the service checks whether the app is in the foreground. It bumps the
 * notification count when DurhamApplication reports the app not running, and always posts a
 * NotificationEvent on the event bus. In the background it shows a notification that opens
 * DashboardActivity; in the foreground it only plays the default sound. A refreshed token clears
 * the sent flag and goes to RegistrationIntentService.
 */
package com.zenlabex.bustracker.services;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zenlabex.bustracker.R;
import com.zenlabex.bustracker.app.DurhamApplication;
import com.zenlabex.bustracker.ui.DashboardActivity;

import util.LogUtils;

import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import androidx.core.app.NotificationCompat;
import event.NotificationEvent;

public class MessagingService extends FirebaseMessagingService {

    private static final String logTag = LogUtils.makeLogTag(MessagingService.class.getSimpleName());

    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    private boolean isAppForegroundUsageStats() {
        String currentApp = "NULL";

        UsageStatsManager usageStatsManager = (UsageStatsManager)
                this.getSystemService(Context.USAGE_STATS_SERVICE);

        long time = System.currentTimeMillis();

        // The window is the last 1000 * 1000 = 1,000,000 ms, about 16 minutes 40 seconds; with no
        // stats returned, currentApp keeps its placeholder and the method returns false.
        List<UsageStats> appList = usageStatsManager.queryUsageStats(
                UsageStatsManager.INTERVAL_DAILY,
                time - 1000 * 1000, time);
        if (appList != null && appList.size() > 0) {
            SortedMap<Long, UsageStats> mySortedMap = new TreeMap<Long, UsageStats>();
            for (UsageStats usageStats : appList) {
                mySortedMap.put(usageStats.getLastTimeUsed(),
                        usageStats);
            }
            if (mySortedMap != null && !mySortedMap.isEmpty()) {
                UsageStats stats = mySortedMap.get(
                        mySortedMap.lastKey());
                if (stats != null) {
                    currentApp = stats.getPackageName();
                }
            }
        }

        return currentApp.equals(this.getApplicationContext().getPackageName());
    }

    /**
     * Used below API 22; takes the first entry of the running process list as the top app and
     * compares its process name with this package name.
     */
    private boolean isAppForegroundLegacy() {
        ActivityManager activityManager =
                (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses =
                activityManager.getRunningAppProcesses();

        ActivityManager.RunningAppProcessInfo topApp = runningAppProcesses.get(0);
        String packageName = topApp.processName;

        return packageName.equals(this.getApplicationContext().getPackageName());
    }

    public MessagingService() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        LogUtils.logDebug(logTag, String.format("Received message [%s] of type [%s] from [%s].",
                remoteMessage.getMessageId(), remoteMessage.getMessageType(), remoteMessage.getFrom()));

        Map<String, String> data = remoteMessage.getData();
        // Without a data payload nothing happens: no count change, no event, no notification or
        // sound.
        if (data == null) {
            return;
        }

        String body = data.get("message");
        String title = data.get("title");
        // A missing or empty title falls back to "Northfield", a space and the app_name string; a
        // missing body is passed on as null.
        if (TextUtils.isEmpty(title)) {
            title = "Northfield".concat(" ").concat(getApplicationContext().getString(R.string.app_name));
        }

        boolean isAppRunning = isAppRunning();

        if (Log.isLoggable(logTag, Log.DEBUG)) {
            Log.d(logTag, String.format("Handle Message, App Running:[%s], Title:[%s], Message:[%s]",
                    isAppRunning, title, body));
        }

        // The count uses DurhamApplication's own running flag, a different test from the
        // foreground check that chooses between notification and sound.
        if (!DurhamApplication.isApplicationRunning()) {
            getApp().incrementNotificationCount();
        }
        getApp().getEventBus().post(new NotificationEvent());

        // Show a notification in the background, only play a sound in the foreground
        if (!isAppRunning) {
            sendNotification(title, body);
        } else {
            playNotificationSound();
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        ((DurhamApplication) getApplication()).setTokenSentToServer(false);
        // The flag is cleared first; the token goes in as an extra, so the service registers it
        // directly instead of fetching one.
        RegistrationIntentService.startRegistrationWithToken(getApplicationContext(), token);
    }

    protected boolean isAppRunning() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return isAppForegroundUsageStats();
        } else {
            return isAppForegroundLegacy();
        }
    }

    protected DurhamApplication getApp() {
        return (DurhamApplication)getApplication();
    }

    protected void playNotificationSound() {
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), defaultSoundUri);
        r.play();
    }

    protected void sendNotification(String title, String message) {
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Intent i = new Intent(this, DashboardActivity.class);
        // Request code 0 with no flags means repeated calls reuse the same PendingIntent opening
        // DashboardActivity.
        PendingIntent pi = PendingIntent.getActivity(
                getApplicationContext(), 0, i, 0);

        String channelId = getApplication().getString(R.string.default_notification_channel_id);

        Notification notification = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_alarm)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setPriority(NotificationManager.IMPORTANCE_DEFAULT)
                .setContentIntent(pi)
                .build();

        // The millisecond clock cast to int keeps only its low 32 bits and can be negative; calls
        // in different milliseconds get different ids, so their notifications do not replace each
        // other.
        int id = (int)System.currentTimeMillis();

        // From API 26 a notification posts only into an existing channel, so the channel is
        // created before notify, with the current title as its visible name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(
                    channelId, title, NotificationManager.IMPORTANCE_DEFAULT);

            mChannel.setDescription("Firebase Notification Channel");
            notificationManager.createNotificationChannel(mChannel);
        }

        notificationManager.notify(id, notification);
    }
}
