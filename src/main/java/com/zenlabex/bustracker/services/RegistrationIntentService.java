/*
 * Registers the device's Firebase token with the backend on an IntentService worker thread. A
 * start without a token makes onHandleIntent fetch one asynchronously, and the success listener
 * starts the service again with the token as an extra. A start with a token goes straight to
 * registerDevice, which sends the user identifier, token and locale language through DeviceApi and
 * waits for the reply. Any failure is logged and clears the application's token-sent flag.
 * deviceApi is injected in onCreate, before the first intent is handled.
 */
package com.zenlabex.bustracker.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.zenlabex.bustracker.api.DeviceApi;
import com.zenlabex.bustracker.api.requests.RegisterDeviceRequest;
import com.zenlabex.bustracker.app.DurhamApplication;
import com.zenlabex.bustracker.model.Device;

import util.LogUtils;

import java.io.IOException;
import java.util.Locale;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import retrofit2.Response;

public class RegistrationIntentService extends IntentService {

    private static final String logTag = LogUtils.makeClassLogTag(RegistrationIntentService.class);

    /**
     * No token extra is set, so onHandleIntent fetches a token first.
     */
    public static void startRegistration(Context context) {
        Intent i = new Intent(context, RegistrationIntentService.class);
        i.setAction("com.zenlabex.bustracker.REGISTER_DEVICE");
        context.startService(i);
    }

    public static void startRegistrationWithToken(Context context, String firebaseToken) {
        Intent i = new Intent(context, RegistrationIntentService.class);
        i.setAction("com.zenlabex.bustracker.REGISTER_DEVICE");
        i.putExtra("firebaseToken", firebaseToken);
        context.startService(i);
    }

    /**
     * Filled by the application component in onCreate, or by DeviceApiInjector in this package;
     * registerDevice dereferences it.
     */
    protected DeviceApi deviceApi;

    public RegistrationIntentService() {
        // The name passed to IntentService labels its worker thread.
        super(logTag);
    }

    private void registerDevice(String firebaseToken) throws IOException {
        String userUuid = getApp().getUserUuid();
        String language = Locale.getDefault().getLanguage();
        Device device = new Device(firebaseToken, language);

        // execute runs the call synchronously, which is possible because onHandleIntent already
        // runs off the main thread.
        Response<Device> resp = deviceApi.register(
                new RegisterDeviceRequest(userUuid, device)).execute();

        // A non-success HTTP status becomes an IOException so the catch in onHandleIntent handles
        // it; nothing in this class sets the token-sent flag to true.
        if (!resp.isSuccessful()) {
            throw new IOException(String.format("Error registering device. Code [%s], Message [%s]",
                    resp.code(), resp.message()));
        }
    }

    protected DurhamApplication getApp() {
        return ((DurhamApplication) this.getApplication());
    }

    /**
     * Returns at once; the listeners run later, after onHandleIntent has finished, so their errors
     * are not caught by its try block.
     */
    protected void retrieveFirebaseToken() {
        LogUtils.logDebug(logTag, "Retrieving Firebase token.");
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        LogUtils.logError(logTag, "Error getting Firebase token.", e);
                        getApp().setTokenSentToServer(false);
                    }
                })
                .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult taskResult) {
                        String firebaseToken = taskResult.getToken();
                        LogUtils.logDebug(logTag, "Firebase token received.");
                        RegistrationIntentService.startRegistrationWithToken(getApplicationContext(), firebaseToken);
                    }
                });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        getApp().getComponent().inject(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Checked first because a switch on a null String throws NullPointerException.
        if (intent.getAction() == null) {
            // do nothing
            return;
        }

        String firebaseToken = intent.getStringExtra("firebaseToken");

        try {

            switch (intent.getAction()) {
                case "com.zenlabex.bustracker.REGISTER_DEVICE":
                    if (TextUtils.isEmpty(firebaseToken)) {
                        retrieveFirebaseToken();
                    } else {
                        registerDevice(firebaseToken);
                    }
                    break;
                default:
                    LogUtils.logWarn(logTag, String.format("Unknown action [%s] for intent.", intent.getAction()));
            }
        } catch (Throwable t) {
            LogUtils.logError(logTag, "Error registering device.", t);
            getApp().setTokenSentToServer(false);
        }
    }
}
