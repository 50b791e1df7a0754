/*
 * Reads colors, drawables, dimensions and theme overlays from styled attribute arrays, loading
 * referenced resources through AppCompatResources before falling back to the array's own getter.
 * Each resource-based resolver checks hasValue and takes the resource id. It returns the AppCompat
 * result only when the id is nonzero and the load is non-null. The font-scale checks compare the
 * configuration's fontScale with fixed thresholds.
 */
package widget.attrs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.appcompat.widget.TintTypedArray;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.view.ContextThemeWrapper;

public class AttributeResolver {
    public static ColorStateList resolveColorStateList(Context context, TypedArray typedArray, int i) {
        if (typedArray.hasValue(i)) {
            int resourceId = typedArray.getResourceId(i, 0);
            // An attribute holding an inline color rather than a reference gives id 0 and is read
            // directly by getColorStateList below.
            if (resourceId != 0) {
                ColorStateList colorStateList = AppCompatResources.getColorStateList(context, resourceId);
                if (colorStateList != null) {
                    return colorStateList;
                }
            }
        }
        return typedArray.getColorStateList(i);
    }

    /**
     * Same lookup as above, for a TintTypedArray.
     */
    public static ColorStateList resolveColorStateList(Context context, TintTypedArray tintTypedArray, int i) {
        if (tintTypedArray.hasValue(i)) {
            int n = tintTypedArray.getResourceId(i, 0);
            if (n != 0) {
                ColorStateList colorStateList = AppCompatResources.getColorStateList(context, n);
                if (colorStateList != null) {
                    return colorStateList;
                }
            }
        }
        return tintTypedArray.getColorStateList(i);
    }

    /**
     * A theme attribute reference is resolved against the context's theme.
     * The temporary array is recycled. i2 is returned when nothing resolves.
     */
    public static int resolveDimensionPixelSize(Context context, TypedArray typedArray, int i, int i2) {
        TypedValue typedValue = new TypedValue();
        // Only a value that is itself a theme attribute reference takes this branch;
        // typedValue.data then holds that attribute's id, which the one-entry array looks up.
        if (typedArray.getValue(i, typedValue) && typedValue.type == TypedValue.TYPE_ATTRIBUTE) {
            TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(new int[]{typedValue.data});
            i2 = obtainStyledAttributes.getDimensionPixelSize(0, i2);
            obtainStyledAttributes.recycle();
            return i2;
        }
        // Plain dimensions and resource references are read by the array itself, which also falls
        // back to i2 when the slot is unset.
        return typedArray.getDimensionPixelSize(i, i2);
    }

    public static Drawable resolveDrawable(Context context, TypedArray typedArray, int i) {
        if (typedArray.hasValue(i)) {
            int resourceId = typedArray.getResourceId(i, 0);
            if (resourceId != 0) {
                Drawable drawable = AppCompatResources.getDrawable(context, resourceId);
                if (drawable != null) {
                    return drawable;
                }
            }
        }
        return typedArray.getDrawable(i);
    }

    /**
     * Returns the index i itself, not the stored value, when that slot has a value, and otherwise
     * i2; for example, with slot 3 set, resolveAttrValue(a, 3, 7) gives 3.
     */
    static int resolveAttrValue(TypedArray typedArray,  int i, int i2) {
        if (typedArray.hasValue(i)) {
            return i;
        }
        return i2;
    }

    /**
     * A nonzero theme resource id wraps the context in that theme; a missing or zero id gives
     * null, so callers must check for it.
     */
    public static ContextThemeWrapper resolveThemedContext(Context context, TypedArray typedArray, int i) {
        if (typedArray.hasValue(i)) {
            i = typedArray.getResourceId(i, 0);
            if (i != 0) {
                return new ContextThemeWrapper(context, i);
            }
        }
        return null;
    }

    public static boolean isLargeFontScale(Context context) {
        // Scales from 1.3 upward count as large, so 1.3 qualifies and 1.15 does not; the
        // extra-large check below needs 2.0 or more.
        return context.getResources().getConfiguration().fontScale >= 1.3f;
    }

    public static boolean isExtraLargeFontScale(Context context) {
        return context.getResources().getConfiguration().fontScale >= 2.0f;
    }
}
