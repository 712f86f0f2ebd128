package util;

import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Dims an image while it is pressed and restores it when the press ends.
 */
public final class ViewTouchEffects {
    private ViewTouchEffects() {
    }

    public static void applyTouchEffect(ImageView view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            view.setColorFilter(Color.argb(150, 155, 155, 155));
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            view.clearColorFilter();
        }
    }
}
