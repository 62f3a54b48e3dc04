/*
 * Main screen inside a DrawerLayout. The title bar's menu button opens the drawer from the left
 * edge.
 */
package com.calvemex.android.irangstory.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;

import androidx.drawerlayout.widget.DrawerLayout;

import com.calvemex.android.irangstory.R;
import com.calvemex.android.irangstory.widget.TitleBar;

public class MainActivity extends BaseActivity {
	
	private TitleBar titleBar;
	private DrawerLayout drawerLayout;

	private void initViews() {
		drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Passes null in place of the saved state, so the base class restores nothing from an
		// earlier instance.
		super.onCreate(null);
	}
	
	@Override
	protected void initTitleBar(TitleBar titleBar) {
		this.titleBar = titleBar;
		this.titleBar.setType("mainCommon");
		this.titleBar.setTitle(getString(R.string.app_name));
		this.titleBar.setMenuBtnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openDrawer();
			}	
		});
		
		// drawerLayout is assigned here, and openDrawer depends on it. Until this runs, openDrawer
		// would dereference null.
		initViews();
	}
	
	public DrawerLayout getDrawerLayout() {
		return drawerLayout;
	}

	public void openDrawer() {
		drawerLayout.openDrawer(Gravity.LEFT);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.layout_main_frame;
	}
}
