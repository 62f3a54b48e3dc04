/*
 * A popup that shows a fetal image and a title for one week. Both come from the intent extras
 * "nickName" and "weekNumber". initTitleBar wires the close button, reads the extras, fills the
 * title and image, and records a screen view.
 */
package com.calvemex.android.irangstory.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calvemex.android.irangstory.MainApplication;
import com.calvemex.android.irangstory.R;
import com.calvemex.android.irangstory.widget.BaseTextView;
import com.calvemex.android.irangstory.widget.LogUtil;
import com.calvemex.android.irangstory.widget.TitleBar;

public class WeekImageViewerActivity extends BasePopupActivity {
	
	private static final String TAG = WeekImageViewerActivity.class.getSimpleName();
	private BaseTextView titleText;
	private ImageView fetalImage;
	/**
	 * The value -1 means no week was received.
	 */
	private int weekNumber = -1;

    private void initViews() {
		ImageView btnClose = (ImageView)findViewById(R.id.close_button);
		btnClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		titleText = (BaseTextView)findViewById(R.id.title_txt);
		
		fetalImage = (ImageView)findViewById(R.id.image_view);
		LinearLayout frameLayout = (LinearLayout)findViewById(R.id.frame_layout);

		Intent intent = getIntent();
		if(intent != null) {
			Bundle bundle = intent.getExtras();
			if(bundle != null) {
				StringBuilder strBuilder = new StringBuilder();
				String nickName = bundle.getString("nickName");
				String nickNameLine;
				// The nickname, when present, becomes the first title line. For nickname "Bo" and
				// week 12, the title is "Bo\n" followed by the week label for 12.
				if (!TextUtils.isEmpty(nickName)) {
					nickNameLine = nickName + "\n";
				} else {
					nickNameLine = "";
				}
				strBuilder.append(nickNameLine);

				// Bundle.getInt returns 0 for a missing key. That value is not -1, so this block
				// still runs, and a missing week is shown as week 0.
				if(bundle.getInt("weekNumber") != -1) {
					weekNumber = bundle.getInt("weekNumber");
					LogUtil.logDebugTagged(TAG, "weekNumber : " + weekNumber);
					frameLayout.setVisibility(View.VISIBLE);
					strBuilder.append(getString(R.string.week_image_title_label, weekNumber));
					String titleStr = strBuilder.toString();
                    if (!TextUtils.isEmpty(titleStr)) {
                        titleText.setText(titleStr);
                    }
                    if (weekNumber != -1) {
						// The image array is indexed directly by the week number and recycled
						// straight after the one drawable is read.
						TypedArray array = getResources().obtainTypedArray(R.array.fetal_img_array);
						fetalImage.setImageDrawable(array.getDrawable(weekNumber));
						array.recycle();
					}
				}
			}
		}
	}
	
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
		return R.layout.layout_week_viewer;
	}

	@Override
	protected int getExitAnimType() {
		return 15;
	}
	
	@Override
	protected int getEnterAnimType() {
		return 5;
	}
	
	@Override
	protected void onStart() {
        super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
}
