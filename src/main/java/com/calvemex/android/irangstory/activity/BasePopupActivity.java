/*
 * Adds two overridable hooks that return the enter and exit animation types of a popup screen.
 */
package com.calvemex.android.irangstory.activity;

/**
 * A screen shown as a popup over another one. Subclasses name the animation types they open and
 * close with; 0 means none.
 */
public abstract class BasePopupActivity extends BaseActivity {

    protected int getEnterAnimType() {
        return 0;
    }

    protected int getExitAnimType() {
        return 0;
    }
}
