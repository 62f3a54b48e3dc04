/*
 * A popup screen that shows the tutorial layout with a close button, and records a screen view
 * when its title bar is set up.
 */
package com.calvemex.android.irangstory.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.calvemex.android.irangstory.MainApplication;
import com.calvemex.android.irangstory.R;
import com.calvemex.android.irangstory.widget.TitleBar;

public class StoryTutorialActivity extends BasePopupActivity {
	
	private static final String TAG = StoryTutorialActivity.class.getSimpleName();

    private void initViews() {
        ImageView btnClose = (ImageView)findViewById(R.id.close_button);
        btnClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

	/**
	 * The base popup class calls this. It wires the close button to finish the screen and reports
	 * the screen name for tracking.
	 */
	@Override
	protected void initTitleBar(TitleBar myTitleBar) {
		initViews();
        MainApplication application = (MainApplication) getApplication();
		application.trackScreen(this, TAG);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_main_tutorial;
	}

	@Override
	protected int getExitAnimType() {
		return 15;
	}
	
	@Override
	protected int getEnterAnimType() {
		return 5;
	}

}
