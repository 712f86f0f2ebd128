/*
 * Shows snackbars from resource ids or plain strings. Every public method ends in show, which
 * takes a background color; plain messages pass 0 so the default snackbar color stays, while
 * success and error pass fixed green and red.
 */
package util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * Shows messages to the user as snackbars on a screen's view: plain, success (green) or error (red).
 */
public class MessageNotifier {
    /**
     * Used only to resolve string ids into text.
     */
    private final Context context;

    public MessageNotifier(Context context) {
        this.context = context;
    }

    public void showMessage(View view, int messageId) {
        showMessage(view, context.getString(messageId));
    }

    public void showMessage(View view, String message) {
        show(view, message, 0);
    }

    public void showSuccessMessage(View view, int messageId) {
        show(view, context.getString(messageId), Color.rgb(46, 125, 50));
    }

    public void showError(View view, int messageId) {
        showError(view, context.getString(messageId));
    }

    public void showError(View view, String message) {
        show(view, message, Color.rgb(198, 40, 40));
    }

    private void show(View view, String message, int background) {
        // A null view, e.g. from a screen that has already gone, shows nothing instead of being
        // passed to Snackbar.make.
        if (view == null) {
            return;
        }
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        // 0 means no tint; Color.rgb always returns an opaque value, so the success and error
        // colors are never 0.
        if (background != 0) {
            snackbar.getView().setBackgroundColor(background);
        }
        snackbar.show();
    }
}
