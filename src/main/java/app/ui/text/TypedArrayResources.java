package app.ui.text;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * Helpers for reading resources out of a TypedArray.
 */
public class TypedArrayResources {

    /**
     * Resolves a color state list through the compat loader, falling back to the
     * typed array's own value.
     */
    public static ColorStateList resolveColorStateList(Context context, TypedArray typedArray, int index) {
        // Only a resource reference can go through the compat loader. A literal color gives a
        // resource id of 0 and is read by the typed array below.
        if (typedArray.hasValue(index)) {
            final int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                final ColorStateList value = AppCompatResources.getColorStateList(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }
        // Reached when the attribute is missing, is a literal, or the compat loader returned null.
        // A missing attribute yields null.
        return typedArray.getColorStateList(index);
    }

    /**
     * Resolves a drawable through the compat loader, falling back to the typed
     * array's own value.
     */
    public static Drawable resolveDrawable(Context context, TypedArray typedArray, int index) {
        if (typedArray.hasValue(index)) {
            final int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                final Drawable value = AppCompatResources.getDrawable(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }
        // Same fallback as for colors: missing attributes, literals and compat misses come from
        // the typed array itself.
        return typedArray.getDrawable(index);
    }


    // Prefers the first index when it holds a value, otherwise uses the second.
    static int resolveAttributeIndex(TypedArray typedArray, int theTrueIndex, int theFalseIndex) {
        if (typedArray.hasValue(theTrueIndex)) {
            return theTrueIndex;
        } else {
            return theFalseIndex;
        }
    }

    // Returns null when the attribute holds no resource reference.
    public static TextAppearance createTextAppearance(Context context, TypedArray typedArray, int index) {
        // An absent attribute or an inline value with resource id 0 yields null instead of an
        // appearance.
        if (typedArray.hasValue(index)) {
            final int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0)
                return new TextAppearance(context, resourceId);
        }
        return null;
    }
}
