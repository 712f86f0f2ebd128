/*
 * Runs under Robolectric with the real application and checks three things in isolation:
 * FormValidator's verdicts and the error text it leaves on a field, how AbstractCallback routes a
 * response by status code to handlers, toasts and sign-out, and which headers RequestInterceptor
 * adds. No server is involved: responses are built in memory, and a final interceptor answers
 * every request. Two tests seed a signed-in user by writing user JSON under the "user" key of the
 * "BusTracker" preferences.
 */
package com.zenlabex.bustracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import com.zenlabex.bustracker.api.AbstractCallback;
import com.zenlabex.bustracker.api.RequestInterceptor;
import com.zenlabex.bustracker.api.model.ErrorResponse;
import com.zenlabex.bustracker.app.DurhamApplication;
import com.zenlabex.bustracker.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import util.FormValidator;

/**
 * The rules the jobs rest on: form checks, the callback's handling of error codes and the headers
 * every request carries.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * The tests cast this to DurhamApplication, so the run must use that application class.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A bare EditText holding the text, so each check starts with no error set.
     */
    private EditText field(String text) {
        EditText field = new EditText(context);
        field.setText(text);
        return field;
    }

    @Test
    public void formChecksFlagTheFailingField() {
        // Whitespace-only input is blank after trim, so the email check stops at the required
        // message and never reaches the format check.
        EditText blank = field("  ");
        assertFalse(FormValidator.isValidEmail(blank));
        assertEquals(context.getString(R.string.validation_email_required), blank.getError().toString());

        // The text is not blank but has no @, so it passes the required step and fails the pattern
        // match.
        EditText malformed = field("parent.example.com");
        assertFalse(FormValidator.isValidEmail(malformed));
        assertEquals(context.getString(R.string.validation_email_invalid), malformed.getError().toString());

        EditText email = field("parent@example.com");
        assertTrue(FormValidator.isValidEmail(email));
        // A passing email has its error cleared by isRequired's setError(null).
        assertNull(email.getError());

        // Five characters are one short of the minimum of six; the message is formatted with that
        // minimum, and exactly six characters pass.
        EditText shortPassword = field("abc12");
        assertFalse(FormValidator.isValidPassword(shortPassword));
        assertEquals(context.getString(R.string.validation_password_invalid, 6), shortPassword.getError().toString());
        assertTrue(FormValidator.isValidPassword(field("abc123")));

        // isRequired returns true when the field is blank, so true signals the problem.
        EditText name = field("");
        assertTrue(FormValidator.isRequired(name, R.string.validation_name_required));
        assertEquals(context.getString(R.string.validation_name_required), name.getError().toString());
        assertFalse(FormValidator.isRequired(field("Pat"), R.string.validation_name_required));
    }

    /** Records which handler each response reaches. */
    private static class Recorder extends AbstractCallback<String> {
        /**
         * Handler names in arrival order, so each assertion also checks that complete comes last.
         */
        final List<String> calls = new ArrayList<>();

        Recorder(Activity activity) {
            super(activity);
        }

        @Override
        protected void handleSuccess(Response<String> response) {
            calls.add("success");
        }

        @Override
        protected void handleClientError(ErrorResponse response) {
            calls.add("client " + response.getCode() + " " + response.getMessage());
        }

        @Override
        protected void handleComplete(Call<String> call) {
            calls.add("complete");
        }
    }

    /**
     * Codes below 400 become a success with body "ok"; any other code becomes an error whose body
     * is the given text, typed as JSON.
     */
    private Recorder respond(Activity activity, int code, String body) {
        Recorder recorder = new Recorder(activity);
        Response<String> response = code < 400 ? Response.success(code, "ok")
                : Response.error(code, ResponseBody.create(MediaType.get("application/json"), body));
        // The call is null, so the paths exercised here must not use it.
        recorder.onResponse(null, response);
        return recorder;
    }

    @Test
    public void callbackRoutesEachErrorCode() {
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // 204 reaches the success handler and then complete.
        assertEquals(List.of("success", "complete"), respond(activity, 204, "").calls);
        // For a 409 with a JSON body, the client handler receives the body's code and the message
        // of its first error.
        assertEquals(List.of("client 100 User exists.", "complete"),
                respond(activity, 409, "{\"code\":100,\"errors\":[{\"message\":\"User exists.\"}]}").calls);
        // An empty 409 body leaves the code null and falls back to the callback's default message.
        assertEquals(List.of("client null Unknown client error occured.", "complete"), respond(activity, 409, "").calls);

        // These codes are checked through the latest toast, and each new toast becomes the latest.
        respond(activity, 403, "");
        assertEquals("Authorization error occurred.", ShadowToast.getTextOfLatestToast());
        respond(activity, 404, "");
        assertEquals("Resource not found.", ShadowToast.getTextOfLatestToast());
        respond(activity, 503, "");
        assertEquals(context.getString(R.string.error_maintenance), ShadowToast.getTextOfLatestToast());
        respond(activity, 500, "");
        assertEquals(context.getString(R.string.general_api_error), ShadowToast.getTextOfLatestToast());

        // Stores a signed-in user so the 401 has a session to end.
        context.getSharedPreferences("BusTracker", Context.MODE_PRIVATE).edit()
                .putString("user", "{\"uuid\":\"u-1\",\"token\":\"t-1\"}").commit();
        // A 401 goes straight to complete, clears the stored user, and starts the login screen
        // from the given activity.
        assertEquals(List.of("complete"), respond(activity, 401, "").calls);
        assertNull(((DurhamApplication) context).getUserUuid());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A 401 that lands once the activity is gone has no screen to act on.
        assertEquals(List.of("complete"), respond(null, 401, "").calls);
    }

    /**
     * Sends one request through RequestInterceptor and returns what the next interceptor received,
     * that is, the request after the app's headers were applied.
     */
    private Request send(DurhamApplication application) throws Exception {
        List<Request> sent = new ArrayList<>();
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new RequestInterceptor(application))
                .addInterceptor(chain -> {
                    sent.add(chain.request());
                    return new okhttp3.Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                            .code(200).message("OK").body(ResponseBody.create(null, "")).build();
                })
                .build();
        // The request sets its own Accept header so the test can see the interceptor replace it.
        client.newCall(new Request.Builder().url("http://localhost/states/allowed").header("Accept", "text/plain").build()).execute();
        return sent.get(0);
    }

    @Test
    public void requestsCarryAppHeadersAndTheTokenOnlyWhenSignedIn() throws Exception {
        DurhamApplication application = (DurhamApplication) context;
        // With no stored user, the request carries the app headers but no token header.
        Request anonymous = send(application);
        assertEquals("NORTHWIND", anonymous.header("X-Application-Brand"));
        assertEquals(application.getAppVersionName(), anonymous.header("X-Application-Version"));
        assertEquals("application/vnd.bustracker.v2+json", anonymous.header("Accept"));
        assertEquals(DurhamApplication.getLanguage(), anonymous.header("Accept-Language"));
        assertNull(anonymous.header("X-Api-Token"));

        // Once user JSON with a token is stored, the next request carries that token.
        context.getSharedPreferences("BusTracker", Context.MODE_PRIVATE).edit()
                .putString("user", "{\"uuid\":\"u-1\",\"token\":\"t-1\"}").commit();
        assertEquals("t-1", send(application).header("X-Api-Token"));
    }
}
