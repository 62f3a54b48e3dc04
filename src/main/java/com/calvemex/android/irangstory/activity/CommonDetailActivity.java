/*
 * Shows one entry from a type's string arrays: the title goes in the title bar and the description
 * in the body text. initTitleBar stores the context and title bar and finds contentText before
 * calling showContent, which reads all three. An unknown type or an index out of range shows a
 * toast and closes the screen.
 */
package com.calvemex.android.irangstory.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.calvemex.android.irangstory.MainApplication;
import com.calvemex.android.irangstory.R;
import com.calvemex.android.irangstory.util.ViewCleaner;
import com.calvemex.android.irangstory.widget.BaseTextView;
import com.calvemex.android.irangstory.widget.TitleBar;
import com.calvemex.android.irangstory.widget.ToastUtil;

/**
 * Shows one entry of an information list: extras "type" (GUIDE, NUTRIMENT, ...) and "number", the
 * index into that type's title and description arrays.
 */
public class CommonDetailActivity extends BaseActivity {

	private static final String TAG = CommonDetailActivity.class.getSimpleName();

	private Context context;
	private TitleBar titleBar;
	private BaseTextView contentText;

	private String type;
	/**
	 * The value -1 stays when the extras or the "number" key are missing, and showContent then
	 * rejects it.
	 */
	private int number = -1;

	/**
	 * The title and description arrays of a type, or null for an unknown type.
	 */
	private int[] getArrayIds(String type) {
		// equals is called on the literal, so a null type falls through to null instead of
		// throwing.
		if ("GUIDE".equals(type)) {
			return new int[]{R.array.guide_title, R.array.guide_desc};
		} else if ("NUTRIMENT".equals(type)) {
			return new int[]{R.array.nutriment_title, R.array.nutriment_desc};
		} else if ("HEALTH".equals(type)) {
			return new int[]{R.array.health_title, R.array.health_desc};
		} else if ("MENTAL".equals(type)) {
			return new int[]{R.array.mental_title, R.array.mental_desc};
		} else if ("QNA".equals(type)) {
			return new int[]{R.array.qna_title, R.array.qna_desc};
		} else if ("PRENATAL".equals(type)) {
			return new int[]{R.array.prenatal_title, R.array.prenatal_desc};
		} else if ("CHILDBIRTH".equals(type)) {
			return new int[]{R.array.childbirth_title, R.array.childbirth_desc};
		} else if ("BIRTH_D_DAY".equals(type)) {
			return new int[]{R.array.birth_d_day_title, R.array.birth_d_day_desc};
		} else if ("POSTNATAL".equals(type)) {
			return new int[]{R.array.postnatal_title, R.array.postnatal_desc};
		} else if ("PRE_PAPA".equals(type)) {
			return new int[]{R.array.pre_papa_title, R.array.pre_papa_desc};
		}
		return null;
	}

	private void showContent() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			type = extras.getString("type");
			number = extras.getInt("number", -1);
		}

		int[] arrayIds = getArrayIds(type);
		// Titles and descriptions are read with the same index, but only titles is bounds-checked,
		// so each description array needs at least as many entries as its title array.
		String[] titles = arrayIds != null ? getResources().getStringArray(arrayIds[0]) : null;
		String[] descs = arrayIds != null ? getResources().getStringArray(arrayIds[1]) : null;
		// Example: GUIDE with number 3 passes only if guide_title has at least 4 entries. Number
		// -1 or a null type always fails here.
		if (titles == null || number < 0 || number >= titles.length) {
			ToastUtil.showToast(context, getResources().getString(R.string.preprocess_unknown), Toast.LENGTH_SHORT);
			finish();
			// The return keeps the title and text from being set after finish.
			return;
		}

		titleBar.setTitle(titles[number]);
		contentText.setText(descs[number]);
	}

	@Override
	protected void initTitleBar(TitleBar titleBar) {
		this.context = this;
		this.titleBar = titleBar;
		this.titleBar.setType("basicCommon");

		contentText = (BaseTextView) findViewById(R.id.txt_content);
		// This must follow the findViewById above, since showContent writes into contentText.
		showContent();

		MainApplication application = (MainApplication) getApplication();
		application.trackScreen(this, TAG);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ViewCleaner.release(getWindow().getDecorView());
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_common_detail;
	}
}
