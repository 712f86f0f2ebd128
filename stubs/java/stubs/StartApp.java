package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlabex.bustracker.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The app's start under Robolectric as its host: the stub server comes up, the launcher activity
 * opens against it, and each screen it starts is opened in turn and its text printed. Run by the
 * README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MapsStandIn.ShadowMapView.class, MapsStandIn.ShadowGoogleMap.class, MapsStandIn.ShadowMarker.class,
        MapsStandIn.ShadowUiSettings.class, MapsStandIn.ShadowBitmapDescriptorFactory.class,
        MapsStandIn.ShadowCameraUpdateFactory.class, MapsStandIn.ShadowBitmapDescriptor.class, MapsStandIn.ShadowCameraUpdate.class, PlayServicesStandIn.ShadowGoogleApiAvailability.class,
        PlayServicesStandIn.ShadowFirebaseInstanceId.class})
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer stub = StubServer.start(Integer.getInteger("stub.port", 0));
        System.setProperty("bustracker.api.url", stub.url());
        // Retrofit hands its replies to the main thread on Dalvik only, as on a device.
        System.setProperty("java.vm.name", "Dalvik");
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        print(activity);
        ((MainActivity) activity).login(null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        print(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get());
        stub.stop();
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
