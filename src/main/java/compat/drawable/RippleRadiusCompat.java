/*
 * Calls RippleDrawable.setRadius directly, so callers must run on API 23 or later.
 */
package compat.drawable;

import android.graphics.drawable.RippleDrawable;

public final class RippleRadiusCompat {
    public static void setRadiusDirect(RippleDrawable drawable, int radius) {
        drawable.setRadius(radius);
    }
}
