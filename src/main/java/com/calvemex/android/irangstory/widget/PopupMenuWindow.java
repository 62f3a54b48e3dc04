/*
 * ListPopupWindow that gives every instance, from either constructor, the app's drop-down
 * background drawable, and leaves display and list handling to the superclass.
 */
package com.calvemex.android.irangstory.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListPopupWindow;

import com.calvemex.android.irangstory.R;

public class PopupMenuWindow extends ListPopupWindow {

    public PopupMenuWindow(Context context) {
        super(context);
        this.applyBackground(context);
    }

    public PopupMenuWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.applyBackground(context);
    }

    private void applyBackground(Context context) {
        // Set in the constructors, so a later setBackgroundDrawable call replaces it.
        this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.be_drop_bg_top_bottom));
    }

    @Override
    public void show() {
        // Only forwards to the superclass.
        super.show();
    }

}
