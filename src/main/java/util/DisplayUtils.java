/*
 * Reads the display's density factor, the multiplier from dp to pixels.
 */
package util;

import android.content.Context;

public final class DisplayUtils {
    private DisplayUtils() {
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
