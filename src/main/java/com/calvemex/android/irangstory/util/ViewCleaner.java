/*
 * Walks a view tree depth first, clearing background callbacks and image drawables on every node
 * before each non-adapter group is emptied.
 */
package com.calvemex.android.irangstory.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Releases a view tree when its screen goes: drops drawable callbacks and images so that bitmaps
 * are not kept alive, and empties the groups.
 */
public class ViewCleaner {

    public static void release(View view) {
        if (view == null) {
            return;
        }
        if (view.getBackground() != null) {
            // A drawable keeps a callback to its view, so clearing the callback breaks that link.
            view.getBackground().setCallback(null);
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                release(group.getChildAt(i));
            }
            // AdapterView throws on removeAllViews, so its child views are left in place.
            if (!(view instanceof AdapterView)) {
                group.removeAllViews();
            }
        }
    }
}
