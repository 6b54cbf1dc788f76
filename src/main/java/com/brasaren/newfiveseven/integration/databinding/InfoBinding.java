/*
 * Inflates the info layout with no parent, looks up its back and share buttons, text and scroll
 * view once, and keeps them in final fields. Callers then use those fields directly, and getRoot
 * returns the inflated view to show.
 */
package com.brasaren.newfiveseven.integration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brasaren.newfiveseven.integration.R;

/**
 * View binding of layout info (the build generates no bindings).
 */
public final class InfoBinding {
    private final View root;
    public final View back;
    public final View share;
    public final TextView infoText;
    public final ScrollView scrollView;

    private InfoBinding(View root) {
        this.root = root;
        back = root.findViewById(R.id.back);
        share = root.findViewById(R.id.share);
        infoText = root.findViewById(R.id.info_text);
        scrollView = root.findViewById(R.id.scroll_view);
    }

    public static InfoBinding inflate(LayoutInflater inflater) {
        // With a null parent and attach false, the view is returned unattached, so the caller
        // places it, for example as content.
        return new InfoBinding(inflater.inflate(R.layout.info, null, false));
    }

    public View getRoot() {
        return root;
    }
}
