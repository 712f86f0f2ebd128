package com.zenlabex.bustracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.zenlabex.bustracker.ui.DashboardActivity;
import com.zenlabex.bustracker.ui.LoginActivity;
import com.zenlabex.bustracker.ui.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import stubs.StubServer;

/**
 * One short run of each job against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    static StubServer stub;

    @BeforeClass
    public static void startStub() throws Exception {
        stub = StubServer.start(0);
        System.setProperty("bustracker.api.url", stub.url());
        // Retrofit hands its replies to the main thread on Dalvik only, as on a device.
        System.setProperty("java.vm.name", "Dalvik");
    }

    @AfterClass
    public static void stopStub() {
        stub.stop();
    }

    /** Runs the main looper until the condition holds, while network replies come in. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    static String http(String method, String path, String json, String token) throws Exception {
        Request.Builder request = new Request.Builder().url(stub.url() + "/" + path)
                .method(method, json == null ? null : RequestBody.create(MediaType.get("application/json"), json));
        if (token != null) {
            request.header("X-Api-Token", token);
        }
        try (okhttp3.Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return response.code() + " " + response.body().string();
        }
    }

    /** Stores the seeded parent as the signed-in user, as a login does. */
    static void signIn() throws Exception {
        String user = http("POST", "users/login", "{\"email\":\"parent@example.com\",\"password\":\"secret1\"}", null).substring(4);
        RuntimeEnvironment.getApplication().getSharedPreferences("BusTracker", Context.MODE_PRIVATE)
                .edit().putString("user", user).commit();
    }

    static <T extends android.app.Activity> T start(Class<T> type) {
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        return controller.get();
    }

    @Test
    public void welcomeOpensLoginAndSkipsToDashboardWhenSignedIn() throws Exception {
        MainActivity main = start(MainActivity.class);
        main.login(null);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        signIn();
        main = start(MainActivity.class);
        assertEquals(DashboardActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logInStoresUserAndOpensDashboard() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.email)).setText("parent@example.com");
        ((EditText) login.findViewById(R.id.password)).setText("secret1");
        ((Button) login.findViewById(R.id.login_button)).performClick();
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(DashboardActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Pat Parent", ((com.zenlabex.bustracker.app.DurhamApplication) login.getApplication()).getName());
    }
}
