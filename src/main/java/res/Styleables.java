package res;

import com.google.android.material.R;

/**
 * The TextAppearance styleable and its attribute indexes, from the Material library's resources.
 */
public final class Styleables {
    public static final int[] TEXT_APPEARANCE = R.styleable.TextAppearance;
    public static final int TEXT_APPEARANCE_TEXT_SIZE = R.styleable.TextAppearance_android_textSize;
    public static final int TEXT_APPEARANCE_TEXT_COLOR = R.styleable.TextAppearance_android_textColor;
    public static final int TEXT_APPEARANCE_TEXT_COLOR_HINT = R.styleable.TextAppearance_android_textColorHint;
    public static final int TEXT_APPEARANCE_TEXT_COLOR_LINK = R.styleable.TextAppearance_android_textColorLink;
    public static final int TEXT_APPEARANCE_TEXT_STYLE = R.styleable.TextAppearance_android_textStyle;
    public static final int TEXT_APPEARANCE_TYPEFACE = R.styleable.TextAppearance_android_typeface;
    public static final int TEXT_APPEARANCE_FONT_FAMILY = R.styleable.TextAppearance_fontFamily;
    public static final int TEXT_APPEARANCE_FALLBACK_FONT_FAMILY = R.styleable.TextAppearance_android_fontFamily;
    public static final int TEXT_APPEARANCE_TEXT_ALL_CAPS = R.styleable.TextAppearance_textAllCaps;
    public static final int TEXT_APPEARANCE_SHADOW_COLOR = R.styleable.TextAppearance_android_shadowColor;
    public static final int TEXT_APPEARANCE_SHADOW_DX = R.styleable.TextAppearance_android_shadowDx;
    public static final int TEXT_APPEARANCE_SHADOW_DY = R.styleable.TextAppearance_android_shadowDy;
    public static final int TEXT_APPEARANCE_SHADOW_RADIUS = R.styleable.TextAppearance_android_shadowRadius;

    private Styleables() {
    }
}
