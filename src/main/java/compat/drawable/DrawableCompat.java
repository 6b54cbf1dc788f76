/*
 * Holds two drawable helpers: one sets a RippleDrawable's radius across API levels, and one builds
 * a color filter from a tint list and mode. setRippleRadius calls the public setter through
 * RippleRadiusCompat on API 23 and later, and uses reflection below that.
 */
package compat.drawable;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class DrawableCompat {
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setRippleRadius(RippleDrawable rippleDrawable, int radius) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RippleRadiusCompat.setRadiusDirect(rippleDrawable, radius);
        } else {
            // Before API 23 the radius can only be set through the hidden setMaxRadius method
            try {
                Method setMaxRadius = RippleDrawable.class.getDeclaredMethod("setMaxRadius", int.class);
                setMaxRadius.invoke(rippleDrawable, radius);
            } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                // Any reflection failure becomes an unchecked IllegalStateException, so callers on
                // older devices must be ready for it.
                throw new IllegalStateException("Couldn't set RippleDrawable radius", e);
            }
        }
    }

    public static PorterDuffColorFilter createTintFilter(Drawable drawable, ColorStateList tintList,
                                                         PorterDuff.Mode tintMode) {
        // If either the tint list or the mode is missing there is no tint, and callers get null
        // instead of a filter.
        if (tintList == null || tintMode == null) {
            return null;
        }
        // Picks the color for the drawable's current state set. For example, a pressed drawable
        // whose list has a pressed entry gets that color, and a state with no match falls back to
        // Color.TRANSPARENT.
        final int color = tintList.getColorForState(drawable.getState(), Color.TRANSPARENT);
        return new PorterDuffColorFilter(color, tintMode);
    }
}
