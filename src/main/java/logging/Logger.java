/*
 * Writes error-level log lines under class tags from LogUtils, which stay within its length cap.
 */
package logging;

import android.util.Log;

/**
 * Error logging for the API callbacks.
 */
public final class Logger {
    private Logger() {
    }

    public static String tag(Class<?> type) {
        return util.LogUtils.makeClassLogTag(type);
    }

    public static void error(String tag, String message, Throwable throwable) {
        // String.valueOf turns a null message into the text "null", so Log.e never gets null.
        Log.e(tag, String.valueOf(message), throwable);
    }
}
