package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zenlabex.bustracker.R;
import com.zenlabex.bustracker.ui.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric as its host: the stub server comes up, the launcher activity
 * opens against it, then the login screen it leads to, which signs in with the stub's seeded
 * account and opens the dashboard; each screen's text is printed. Run by the README's start
 * command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static StubServer stub;

    /** Runs before Robolectric creates the application, which reads both settings. */
    @BeforeClass
    public static void startStub() throws Exception {
        stub = StubServer.start(Integer.getInteger("stub.port", 0));
        System.setProperty("bustracker.api.url", stub.url());
        // Retrofit hands its replies to the main thread on Dalvik only, as on a device.
        System.setProperty("java.vm.name", "Dalvik");
    }

    @AfterClass
    public static void stopStub() {
        stub.stop();
    }

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        print(activity);
        ((MainActivity) activity).login(null);
        activity = open(shadowOf(activity).getNextStartedActivity());
        print(activity);
        // Signs in with the stub's seeded account and opens the dashboard it leads to.
        ((EditText) activity.findViewById(R.id.email)).setText("parent@example.com");
        ((EditText) activity.findViewById(R.id.password)).setText("secret1");
        activity.findViewById(R.id.login_button).performClick();
        for (int i = 0; i < 500 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        activity = open(shadowOf(activity).getNextStartedActivity());
        Thread.sleep(500);
        print(activity);
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    private static void print(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder text = new StringBuilder(activity.getClass().getSimpleName() + ":");
        collect(activity.getWindow().getDecorView(), text);
        System.out.println(text);
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence shown = ((TextView) view).getText().length() > 0 ? ((TextView) view).getText() : ((TextView) view).getHint();
            text.append(" [").append(shown).append("]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
