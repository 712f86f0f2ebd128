/*
 * Reads a text appearance style once into fixed fields, then applies it to a TextPaint. Font
 * resolution takes one of two paths, chosen by TextAppearanceConfig: getFont loads the font
 * resource synchronously, while loadFontAsync requests it through a callback and uses a fallback
 * from updateTypeface in the meantime. Both paths share the typeface and fontLoaded fields, so
 * once fontLoaded is set, later calls reuse the cached typeface. applyTypeface fakes any bold or
 * italic that the chosen typeface lacks.
 */
package app.ui.text;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.R;
import com.google.android.material.resources.TextAppearanceConfig;

public class TextAppearance {
    public final ColorStateList textColor;
    public final ColorStateList textColorHint;
    public final ColorStateList textColorLink;
    public final float textSize;
    public final int textStyle;
    public final int typefaceIndex;

    public final String fontFamily;
    /**
     * Font resource id; 0 when the font family attribute is absent or holds a plain family name
     * rather than a resource reference.
     */
    private final int fontId;
    public final boolean textAllCaps;

    /**
     * Cached result; null until updateTypeface or a font load sets it.
     */
    private Typeface typeface;
    /**
     * Set once a load resolves, fails through the callback, or is skipped for a restricted
     * context; after that the cached typeface is reused and no new load starts.
     */
    private boolean fontLoaded = false;

    public final ColorStateList shadowColor;
    public final float shadowDx;
    public final float shadowDy;
    public final float shadowRadius;

    public TextAppearance(Context context, int textAppearanceId) {

        // The typed array is recycled at the end of the constructor, so every attribute has to be
        // read before that point.
        TypedArray appearance = context.obtainStyledAttributes(textAppearanceId, R.styleable.TextAppearance);

        // Missing attributes fall back to neutral values: size 0, style 0 (normal), and no shadow
        // offset or radius.
        this.textSize = appearance.getDimension(R.styleable.TextAppearance_android_textSize, 0.0F);
        this.textColor = TypedArrayResources.resolveColorStateList(context, appearance, R.styleable.TextAppearance_android_textColor);
        this.textColorHint = TypedArrayResources.resolveColorStateList(context, appearance, R.styleable.TextAppearance_android_textColorHint);
        this.textColorLink = TypedArrayResources.resolveColorStateList(context, appearance, R.styleable.TextAppearance_android_textColorLink);

        this.textStyle = appearance.getInt(R.styleable.TextAppearance_android_textStyle, 0);
        // The default of 1 makes updateTypeface fall back to sans serif.
        this.typefaceIndex = appearance.getInt(R.styleable.TextAppearance_android_typeface, 1);

        // The app-namespace fontFamily wins over the platform one when both are set; the id and
        // the name are both read from the chosen index.
        int index = TypedArrayResources.resolveAttributeIndex(appearance, R.styleable.TextAppearance_fontFamily, R.styleable.TextAppearance_android_fontFamily);
        this.fontId = appearance.getResourceId(index, 0);
        this.fontFamily = appearance.getString(index);

        this.textAllCaps = appearance.getBoolean(R.styleable.TextAppearance_textAllCaps, false);

        this.shadowColor = TypedArrayResources.resolveColorStateList(context, appearance, R.styleable.TextAppearance_android_shadowColor);
        this.shadowDx = appearance.getFloat(R.styleable.TextAppearance_android_shadowDx, 0.0F);
        this.shadowDy = appearance.getFloat(R.styleable.TextAppearance_android_shadowDy, 0.0F);
        this.shadowRadius = appearance.getFloat(R.styleable.TextAppearance_android_shadowRadius, 0.0F);

        appearance.recycle();
    }

    /**
     * Fills typeface only when nothing is cached: first by family name with textStyle, then by
     * typefaceIndex (1 sans serif, 2 serif, 3 monospace, anything else default), restyled with
     * textStyle. A font already loaded from fontId is left as it is.
     */
    private void updateTypeface() {

        if (typeface == null) {
            typeface = Typeface.create(fontFamily, textStyle);
        }

        if (typeface == null) {
            switch (typefaceIndex) {
                case 1:
                    typeface = Typeface.SANS_SERIF;
                    break;
                case 2:
                    typeface = Typeface.SERIF;
                    break;
                case 3:
                    typeface = Typeface.MONOSPACE;
                    break;
                default:
                    typeface = Typeface.DEFAULT;
            }

            if (typeface != null) {
                //apply the text style to the typeface
                typeface = Typeface.create(typeface, textStyle);
            }
        }
    }

    /**
     * Loads the font synchronously and caches it.
     */
    public Typeface getFont(Context context) {
        // A cached result, even a fallback left by a failed load, is returned without touching
        // resources again.
        if (fontLoaded) {
            return typeface;
        }
        // Restricted contexts skip resource loading and go straight to the fallback.
        if (!context.isRestricted()) {
            try {
                // A missing or unsupported font is swallowed by the empty catch, other errors are
                // only logged, and in either case updateTypeface then supplies a fallback.
                typeface = ResourcesCompat.getFont(context, fontId);
                if (typeface != null) {
                    typeface = Typeface.create(typeface, textStyle);
                }
            } catch (UnsupportedOperationException | Resources.NotFoundException e) {

            } catch (Exception e) {
                Log.d("TextAppearance", "Error loading font " + fontFamily, e);
            }
        }
        updateTypeface();
        fontLoaded = true;
        return typeface;
    }

    public void loadFontAsync(Context context, TextPaint paint, ResourcesCompat.FontCallback callback) {
        if (!fontLoaded) {
            // Sets a fallback first, so applyFont has a typeface to draw with while the request is
            // pending.
            updateTypeface();
            if (!context.isRestricted()) {
                try {
                    ResourcesCompat.getFont(context, fontId, new ResourcesCompat.FontCallback() {
                        @Override
                        public void onFontRetrieved(Typeface typeface) {
                            // The cached field gets the restyled font, while the paint gets the
                            // typeface exactly as the callback delivered it.
                            TextAppearance.this.typeface = Typeface.create(typeface, textStyle);
                            applyTypeface(paint, typeface);
                            fontLoaded = true;
                            callback.onFontRetrieved(typeface);
                        }

                        @Override
                        public void onFontRetrievalFailed(int reason) {
                            // On failure the fallback stays in use and the caller's callback is
                            // told the reason.
                            updateTypeface();
                            fontLoaded = true;
                            callback.onFontRetrievalFailed(reason);
                        }
                    }, null);
                } catch (UnsupportedOperationException | Resources.NotFoundException e) {

                } catch (Exception e) {
                    Log.d("TextAppearance", "Error loading font " + fontFamily, e);
                }
                // Returning here leaves the paint to the callback; applyFont applies the fallback
                // itself while fontLoaded is still false.
                return;
            } else {
                // No request is made, so the fallback from updateTypeface is final and is applied
                // below.
                fontLoaded = true;
            }
        }
        applyTypeface(paint, typeface);
    }


    public void updateDrawState(Context context, TextPaint tp, ResourcesCompat.FontCallback callback) {
        applyFont(context, tp, callback);
        // Color is picked for the paint's drawableState, falling back to the list's default color,
        // or to black when no textColor was set; a missing shadow color gives a transparent
        // shadow.
        tp.setColor(textColor != null ? textColor.getColorForState(tp.drawableState, textColor.getDefaultColor()) : Color.BLACK);
        tp.setShadowLayer(
                shadowRadius,
                shadowDx,
                shadowDy,
                shadowColor != null ?
                        shadowColor.getColorForState(tp.drawableState, shadowColor.getDefaultColor()) :
                        Color.TRANSPARENT);
    }

    /**
     * In synchronous mode the cached or freshly loaded font is always applied. In asynchronous
     * mode the method returns early once loadFontAsync has settled the font, since the paint
     * already has it; otherwise the pending fallback is applied here.
     */
    public void applyFont(Context context, TextPaint tp, ResourcesCompat.FontCallback callback) {
        Typeface tf = null;
        if (TextAppearanceConfig.shouldLoadFontSynchronously()) {
            tf = getFont(context);
        } else {
            loadFontAsync(context, tp, callback); // will load font asynchronously and applies it onto the paint
            if (fontLoaded) {
                return;
            }
            tf = this.typeface;
        }

        applyTypeface(tp, tf);
    }

    /**
     * tf must not be null, since its style is read. Only the style bits that are requested but
     * missing from tf get faked: for textStyle 3 (bold italic) and a tf of style 1 (bold), ~1 & 3
     * = 2, so there is no fake bold and a skew of -0.25 gives the italic.
     */
    public void applyTypeface(TextPaint tp, Typeface tf) {
        tp.setTypeface(tf);
        int intStyle = this.textStyle;
        int actualStyle = ~tf.getStyle() & intStyle;
        tp.setFakeBoldText((actualStyle & Typeface.BOLD) != 0);
        tp.setTextSkewX((actualStyle & Typeface.ITALIC) != 0 ? -0.25F : 0.0F);
        tp.setTextSize(textSize);
    }
}
