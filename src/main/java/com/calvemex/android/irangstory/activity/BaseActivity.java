/*
 * Every screen's start-up runs in a fixed order. The screen is registered with ActivityStack. The
 * layout is inflated when getLayoutId is not 0, and its title bar is looked up. The permission
 * guide is started while storage permission is missing. Last, initTitleBar is called, where
 * subclasses do all their setup. A guide that returns anything but RESULT_OK closes the screen,
 * and onDestroy removes the screen from ActivityStack.
 */
package com.calvemex.android.irangstory.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.calvemex.android.irangstory.R;
import com.calvemex.android.irangstory.util.ActivityStack;
import com.calvemex.android.irangstory.util.PermissionHelper;
import com.calvemex.android.irangstory.widget.CustomDialog;
import com.calvemex.android.irangstory.widget.TitleBar;

/**
 * Base of every screen: sets the layout, hands its title bar to the screen, opens the permission
 * guide while storage permissions are missing and tracks the screen in ActivityStack.
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * A subclass request with this same code and a non-OK result would also finish the screen
     * through onActivityResult below.
     */
    private static final int REQUEST_PERMISSION_GUIDE = 9000;

    /** The screen's layout, or 0 for a screen without one. */
    protected abstract int getLayoutId();

    /** Called from onCreate with the layout's top_title_bar, or null when it has none. */
    protected abstract void initTitleBar(TitleBar titleBar);

    /**
     * Override to return true to never start the permission guide from this screen.
     */
    protected boolean skipPermissionCheck() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().track(this);
        TitleBar titleBar = null;
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
            titleBar = (TitleBar) findViewById(R.id.top_title_bar);
        }
        if (!skipPermissionCheck()
                && PermissionHelper.getStorageStatus(this) != PackageManager.PERMISSION_GRANTED) {
            // The guide is only started, not awaited: initTitleBar still runs below, so the screen
            // sets itself up behind the guide.
            startActivityForResult(new Intent(this, PermissionGuideActivity.class), REQUEST_PERMISSION_GUIDE);
        }
        initTitleBar(titleBar);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Leaving the guide without RESULT_OK, for example by pressing back, closes this screen
        // too.
        if (requestCode == REQUEST_PERMISSION_GUIDE && resultCode != RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }

    public void showDialog(CustomDialog dialog) {
        // The dialog is skipped once the screen is finishing, so it is never shown on a closing
        // screen.
        if (dialog != null && !isFinishing()) {
            dialog.show();
        }
    }

    public void dismissDialog(CustomDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
