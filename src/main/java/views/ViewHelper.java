package views;

import android.view.View;

public class ViewHelper {

    /**
     * VISIBLE when visible is true, GONE otherwise.
     */
    public static void applyVisibility(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
