/*
 * Loads every labor record of one group from StoryDatabase into a list, using
 * LaborRecordActivity's row adapter. Below the list it shows the count, average duration and
 * average frequency from CommonUtils.computeLaborSummary. initTitleBar reads groupId before
 * initViews, since both the title and the query need it. Delete first asks in a header popup. On
 * OK the group's rows are deleted, RESULT_OK is set and the screen closes, so the screen that
 * opened it can reload.
 */
package com.calvemex.android.irangstory.activity;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import com.calvemex.android.irangstory.MainApplication;
import com.calvemex.android.irangstory.R;
import com.calvemex.android.irangstory.model.LaborInfo;
import com.calvemex.android.irangstory.model.LaborItem;
import com.calvemex.android.irangstory.util.CommonUtils;
import com.calvemex.android.irangstory.util.ResourceHelper;
import com.calvemex.android.irangstory.util.StoryDatabase;
import com.calvemex.android.irangstory.util.ViewCleaner;
import com.calvemex.android.irangstory.widget.BaseTextView;
import com.calvemex.android.irangstory.widget.CustomDialog;
import com.calvemex.android.irangstory.widget.PopupCallback;
import com.calvemex.android.irangstory.widget.PopupManager;
import com.calvemex.android.irangstory.widget.TitleBar;

import java.util.ArrayList;

/**
 * The records of one labor group (extra "groupId", the group's start time in ms) with their
 * summary. The right button deletes the group and returns RESULT_OK.
 */
public class LaborHistoryDetailActivity extends BaseActivity {

	private static final String TAG = LaborHistoryDetailActivity.class.getSimpleName();
	private Context context;
	private TitleBar titleBar;
	/**
	 * groupId is the key for both the query and the delete, and when formatted it is also the
	 * title. It is null when the extra is missing.
	 */
	private String groupId;
	private LaborRecordActivity.LaborRecordAdapter adapter;
	/**
	 * The dialog is kept so both callbacks and the next showDeleteConfirm can dismiss it.
	 */
	private CustomDialog confirmDialog;

	private void showDeleteConfirm() {
		// A popup left from an earlier tap is dismissed first, so repeated taps never stack two
		// popups.
		dismissDialog(confirmDialog);
		confirmDialog = PopupManager.getInstance().createHeaderPopup(context,
				getString(R.string.labor_history_detail_delete_label),
				getString(R.string.labor_history_detail_delete_confirm),
				getString(R.string.commons_ok_label), getString(R.string.commons_cancel_label),
				new PopupCallback() {
					@Override
					public void onConfirm() {
						dismissDialog(confirmDialog);
						// A fresh connection is opened and closed around this one delete, in the
						// same way initViews does around its read.
						StoryDatabase db = new StoryDatabase(context);
						db.open();
						db.deleteLaborByGroup(groupId);
						db.close();
						// The result is set before finish so the opener receives RESULT_OK in
						// onActivityResult.
						setResult(RESULT_OK);
						finish();
					}
				},
				new PopupCallback() {
					@Override
					public void onConfirm() {
						dismissDialog(confirmDialog);
					}
				});

		showDialog(confirmDialog);
	}

	private void initViews() {
		titleBar.setType("rightCommon");
		titleBar.setTitle(LaborHistoryListActivity.formatTimestamp(groupId));
		titleBar.setBackgroundColor(ResourceHelper.getColor(context, R.color.color_red));
		titleBar.setRightBtnTxt(getString(R.string.labor_history_detail_delete_label));
		titleBar.setRightBtnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDeleteConfirm();
				// The event is logged on the tap, before the user confirms, so it also counts
				// deletes that are later cancelled.
				MainApplication application = (MainApplication) getApplication();
				application.trackEvent(TAG, "RECORD_DELETE", "Delete");
			}
		});

		ListView listView = (ListView) findViewById(R.id.listview);
		listView.setDivider(null);
		// A colCnt of 1 gives a single-column list.
		adapter = new LaborRecordActivity.LaborRecordAdapter(context, 1, listView);
		listView.setAdapter(adapter);

		StoryDatabase db = new StoryDatabase(context);
		db.open();
		ArrayList<LaborInfo> laborList = db.getLaborInfos(groupId);
		db.close();
		// The same list feeds both the adapter and the summary below.
		adapter.setItems(laborList);

		BaseTextView countText = (BaseTextView) findViewById(R.id.labor_cnt);
		BaseTextView durationText = (BaseTextView) findViewById(R.id.labor_avg_duration);
		BaseTextView frequencyText = (BaseTextView) findViewById(R.id.labor_avg_frequency);
		LaborItem laborItem = CommonUtils.computeLaborSummary(laborList);
		countText.setText(getString(R.string.labor_history_labor_cnt, laborItem.getCnt()));
		// When the summary leaves the duration or frequency null, 00:00 is shown in its place.
		durationText.setText(getString(R.string.jintong_labor_avg_duration,
				laborItem.getDuration() != null ? laborItem.getDuration() : "00:00"));
		frequencyText.setText(getString(R.string.jintong_labor_avg_frequency,
				laborItem.getFrequency() != null ? laborItem.getFrequency() : "00:00"));
	}

	@Override
	protected void initTitleBar(TitleBar titleBar) {
		this.context = this;
		this.titleBar = titleBar;

		// groupId is read before initViews, which uses it for the title and the query.
		groupId = getIntent().getStringExtra("groupId");
		initViews();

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
		return R.layout.layout_labor_history_detail;
	}
}
