package toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts for API outcomes. A screen that has gone away (null context) shows nothing.
 */
public final class Toaster {
    private Toaster() {
    }

    public static void showToast(Context context, int messageId) {
        if (context != null) {
            showMessage(context, context.getString(messageId));
        }
    }

    public static void showMessage(Context context, String message) {
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
