/*
 * Fills the screen once in initTitleBar: it sets the title bar, writes the app name and a
 * formatted version line, then logs the screen. On destroy it releases the window's view tree.
 */
package com.calvemex.android.irangstory.activity;

import android.content.pm.PackageManager;

import com.calvemex.android.irangstory.MainApplication;
import com.calvemex.android.irangstory.R;
import com.calvemex.android.irangstory.util.ViewCleaner;
import com.calvemex.android.irangstory.widget.BaseTextView;
import com.calvemex.android.irangstory.widget.TitleBar;

/**
 * Shows the app's name and its version name.
 */
public class AppInfoActivity extends BaseActivity {

	private static final String TAG = AppInfoActivity.class.getSimpleName();

	@Override
	protected void initTitleBar(TitleBar titleBar) {
		titleBar.setType("basicCommon");
		titleBar.setTitle(R.string.app_info_title_label);

		BaseTextView appNameText = (BaseTextView) findViewById(R.id.txt_app_name);
		BaseTextView versionText = (BaseTextView) findViewById(R.id.txt_app_version);
		appNameText.setText(R.string.app_name);

		// The value starts empty and stays empty when the lookup throws or returns null, so the
		// label's format argument is always a string.
		String versionName = "";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			if (versionName == null) versionName = "";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// versionName fills the format argument of app_info_version_label.
		versionText.setText(getString(R.string.app_info_version_label, versionName));

		MainApplication application = (MainApplication) getApplication();
		application.trackScreen(this, TAG);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This runs after super.onDestroy and drops the image drawables and background callbacks
		// of the whole window tree.
		ViewCleaner.release(getWindow().getDecorView());
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_app_info;
	}
}
