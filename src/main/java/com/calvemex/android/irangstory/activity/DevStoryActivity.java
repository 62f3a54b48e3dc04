/*
 * Shows a static screen from layout_dev_story under a basic title bar, records a screen view
 * during setup, and hands the decor view to ViewCleaner.release when destroyed.
 */
package com.calvemex.android.irangstory.activity;

import com.calvemex.android.irangstory.MainApplication;
import com.calvemex.android.irangstory.R;
import com.calvemex.android.irangstory.util.ViewCleaner;
import com.calvemex.android.irangstory.widget.TitleBar;

public class DevStoryActivity extends BaseActivity {

    private TitleBar titleBar;
    
    /**
     * Screen name passed to analytics tracking.
     */
    private static final String TAG = DevStoryActivity.class.getSimpleName();

    @Override
    protected int getLayoutId() {
        return R.layout.layout_dev_story;
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        this.titleBar = titleBar;
        this.titleBar.setType("basicCommon");
        this.titleBar.setTitle(R.string.dev_story_label);
        MainApplication app = (MainApplication) getApplication();
        app.trackScreen(this, TAG);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ViewCleaner.release(getWindow().getDecorView());
    }
}
