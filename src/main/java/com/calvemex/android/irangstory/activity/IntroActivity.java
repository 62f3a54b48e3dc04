/*
 * Routes the launch intent and then closes. A data URI with at least one path segment goes on to
 * SchemeActivity as ACTION_VIEW, together with the original extras. Anything else opens
 * StoryListActivity. The storage check is skipped and no layout is set, so the screen passes
 * straight through.
 */
package com.calvemex.android.irangstory.activity;

import android.content.Intent;
import android.net.Uri;

import com.calvemex.android.irangstory.MainApplication;
import com.calvemex.android.irangstory.widget.TitleBar;

/**
 * The launcher. Has no layout: it opens the story list and finishes, or, when its intent carries
 * a data URI naming a page, hands that URI and the extras on to SchemeActivity.
 */
public class IntroActivity extends BaseActivity {

	private static final String TAG = IntroActivity.class.getSimpleName();

	/**
	 * The screen opened next checks the permissions itself.
	 */
	@Override
	protected boolean skipPermissionCheck() {
		return true;
	}

	@Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	protected void initTitleBar(TitleBar titleBar) {
		MainApplication application = (MainApplication) getApplication();
		application.trackScreen(this, TAG);

		Intent intent = getIntent();
		Uri data = intent != null ? intent.getData() : null;

		Intent nextIntent;
		// A bare root (a push without a link) names no page: it opens the story list.
		if (data != null && !data.getPathSegments().isEmpty()) {
			nextIntent = new Intent(Intent.ACTION_VIEW, data, this, SchemeActivity.class);
			// The extras are copied so values sent along with the link reach SchemeActivity.
			if (intent.getExtras() != null)
				nextIntent.putExtras(intent.getExtras());
		} else {
			nextIntent = new Intent(this, StoryListActivity.class);
		}
		startActivity(nextIntent);
		// Finishing takes the launcher off the back stack, so Back from the next screen does not
		// return to it.
		finish();
	}
}
