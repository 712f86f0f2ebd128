package fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;

import androidx.core.content.res.ResourcesCompat;

/**
 * Loads font resources through ResourcesCompat.
 */
public final class FontLoader {
    private FontLoader() {
    }

    public static Typeface load(Context context, int fontId) {
        return ResourcesCompat.getFont(context, fontId);
    }

    public static void loadAsync(Context context, int fontId, final Callback callback, Handler handler) {
        ResourcesCompat.getFont(context, fontId, new ResourcesCompat.FontCallback() {
            @Override
            public void onFontRetrieved(Typeface typeface) {
                callback.onLoaded(typeface);
            }

            @Override
            public void onFontRetrievalFailed(int reason) {
                callback.onFailed(reason);
            }
        }, handler);
    }

    public interface Callback {
        void onLoaded(Typeface typeface);

        void onFailed(int reason);
    }
}
