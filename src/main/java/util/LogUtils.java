/*
 * Builds log tags that respect a length cap and wraps Android logging so that only debug output
 * depends on the tag's configured level.
 */
package util;

import android.util.Log;

/**
 * Log tags and level-checked logging shared by the app.
 */
public final class LogUtils {
    private static final int MAX_TAG_LENGTH = 23;

    private LogUtils() {
    }

    public static String makeLogTag(String name) {
        // Longer names are cut, e.g. a 30-character class name keeps only its first 23 characters.
        return name.length() > MAX_TAG_LENGTH ? name.substring(0, MAX_TAG_LENGTH) : name;
    }

    public static String makeClassLogTag(Class<?> type) {
        return makeLogTag(type.getSimpleName());
    }

    public static void logDebug(String tag, String message) {
        // Debug lines are written only when the tag is loggable at DEBUG; logWarn and logError
        // write unconditionally.
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, message);
        }
    }

    public static void logWarn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void logError(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
