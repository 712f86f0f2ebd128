package stubs;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.util.UUID;

/**
 * Stand-in for Google Play services on the device and Firebase's instance ids, which can't run
 * under Robolectric: Play services report themselves present, and this install gets one push token
 * of its own, so the app's device registration runs. Used with {@code @Config(shadows = ...)} by
 * the tests and the start.
 */
public final class PlayServicesStandIn {

    private PlayServicesStandIn() {
    }

    @Implements(value = GoogleApiAvailability.class, isInAndroidSdk = false)
    public static class ShadowGoogleApiAvailability {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    @Implements(value = FirebaseInstanceId.class, isInAndroidSdk = false)
    public static class ShadowFirebaseInstanceId {
        private static final String INSTALLATION = UUID.randomUUID().toString();

        @Implementation
        protected static FirebaseInstanceId getInstance() {
            return Shadow.newInstanceOf(FirebaseInstanceId.class);
        }

        @Implementation
        protected Task<InstanceIdResult> getInstanceId() {
            return Tasks.forResult(new InstanceIdResult() {
                @Override
                public String getId() {
                    return INSTALLATION;
                }

                @Override
                public String getToken() {
                    return "token-" + INSTALLATION;
                }
            });
        }
    }
}
