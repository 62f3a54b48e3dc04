/*
 * Shows saved labor sessions as a grid with one cell per session group, each with its start time
 * and a summary computed from that group's records. loadLaborList reads the groups from
 * StoryDatabase, attaches each group's records and hands the list to the adapter. Tapping a cell
 * opens the detail screen with request code 201, and any result other than cancelled reloads the
 * grid. The title bar's right button asks for confirmation, then clears all labor data and
 * reloads. refreshAdapter runs before every reload so the adapter starts empty.
 */
package com.calvemex.android.irangstory.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;

import com.calvemex.android.irangstory.MainApplication;
import com.calvemex.android.irangstory.R;
import com.calvemex.android.irangstory.model.LaborInfo;
import com.calvemex.android.irangstory.model.LaborItem;
import com.calvemex.android.irangstory.model.LaborStat;
import com.calvemex.android.irangstory.util.CommonUtils;
import com.calvemex.android.irangstory.util.ResourceHelper;
import com.calvemex.android.irangstory.util.StoryDatabase;
import com.calvemex.android.irangstory.util.ViewCleaner;
import com.calvemex.android.irangstory.widget.BaseListAdapter;
import com.calvemex.android.irangstory.widget.BaseTextView;
import com.calvemex.android.irangstory.widget.CustomDialog;
import com.calvemex.android.irangstory.widget.PopupCallback;
import com.calvemex.android.irangstory.widget.PopupManager;
import com.calvemex.android.irangstory.widget.TitleBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class LaborHistoryListActivity extends BaseActivity {
	
	private static final String TAG = LaborHistoryListActivity.class.getSimpleName();
	private Context context;
	private TitleBar titleBar;
	private GridView gridView;
	private LaborHistoryAdapter adapter;
	private CustomDialog confirmDialog;
	
	// delete all
	private void showDeleteAllConfirm() {
		// Any earlier dialog is dismissed before the field is overwritten, so the field never
		// loses track of a dialog that is still showing.
		dismissDialog(confirmDialog);
		confirmDialog = PopupManager.getInstance().createHeaderPopup(context, 
				getString(R.string.labor_history_right_btn_label),
				getString(R.string.labor_history_labor_delete_all_confirm) , 
				getString(R.string.commons_ok_label), getString(R.string.commons_cancel_label), 
				new PopupCallback() {
					@Override
					public void onConfirm() {
						dismissDialog(confirmDialog);
						// The database is opened and closed inside the callback. After clearing,
						// the adapter is emptied and the list reloaded, so the grid shows whatever
						// groups remain, which should be none.
						StoryDatabase db = new StoryDatabase(context);
						db.open();
						db.clearLabor();
						db.close();
						refreshAdapter();
						loadLaborList();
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
	
	private void refreshAdapter() {
		// Clearing the adapter and attaching it again resets the grid. Both reload paths call this
		// before loadLaborList so new items are not added on top of old ones.
		adapter.clear();
		gridView.setAdapter(adapter);
	}
	
	private void initViews() {
		// init titleBar
		titleBar.setType("rightCommon");
		titleBar.setTitle(getString(R.string.labor_history_title_label));
		titleBar.setBackgroundColor(ResourceHelper.getColor(context, R.color.color_red));
		titleBar.setRightBtnTxt(getString(R.string.labor_history_right_btn_label));
		titleBar.setRightBtnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDeleteAllConfirm();
				MainApplication application = (MainApplication)getApplication();
				application.trackEvent(TAG, "RECORD_DELETE_ALL", "DeleteAll");
			}
		});
		
		// gridview init
		gridView = (GridView)findViewById(R.id.grid_view);
		gridView.setGravity(Gravity.CENTER_VERTICAL);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Passes 4 as the adapter's column count and binds the adapter to this grid.
		adapter = new LaborHistoryAdapter(context, 4, gridView);
		refreshAdapter();
		
		// load labor
		loadLaborList();
	}
	
	/**
	 * One open database serves the group query and each per-group record query. formatTimestamp
	 * later parses each group id as epoch milliseconds, so ids must be numeric strings.
	 */
	private void loadLaborList() {
		StoryDatabase db = new StoryDatabase(context);
		db.open();
		ArrayList<LaborStat> laborList = db.getLaborGroups();
		for (int index = 0; index < laborList.size(); index++) {
			LaborStat stat = laborList.get(index);
			ArrayList<LaborInfo> list = db.getLaborInfos(stat.getGroupId());
			stat.setLaborList(list);
		}
		db.close();
		adapter.setItems(laborList);
	}
	
	@Override
	protected void initTitleBar(TitleBar titleBar) {
		// context and titleBar must be set before initViews, which uses both.
		this.context = this;
		this.titleBar = titleBar;
		initViews();
		
		MainApplication application = (MainApplication)getApplication();
	    application.trackScreen(this, TAG);
	}
	
	private class LaborHistoryAdapter extends BaseListAdapter<LaborStat> {
		
		public LaborHistoryAdapter(Context context, int colCnt,
				AbsListView absListView) {
			super(context, colCnt, absListView);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LaborHistoryRowHolder holder;
			// A row view is inflated only when no recycled view is offered. Its four text views
			// are cached in a holder kept as the view's tag, and recycled views reuse that holder.
			if(convertView == null) {
				holder = new LaborHistoryRowHolder();
				convertView = inflater.inflate(R.layout.layout_labor_history_list_row, null);
				holder.timeText = (BaseTextView)convertView.findViewById(R.id.labor_time);
				holder.countText = (BaseTextView)convertView.findViewById(R.id.labor_cnt);
				holder.durationText = (BaseTextView)convertView.findViewById(R.id.labor_duration);
				holder.frequencyText = (BaseTextView)convertView.findViewById(R.id.labor_avg_frequency);
				// Sets the row height by passing a base value of 165 through screenScaler.
				convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
						screenScaler.scaleHeight(165)));
				convertView.setTag(holder);
			} else {
				holder = (LaborHistoryRowHolder)convertView.getTag();
			}
			
			LaborStat stat = getItem(position);
			// If there is no item at this position, the row's views are left unchanged.
			if (stat == null)
				return convertView;
			holder.timeText.setText(formatTimestamp(stat.getGroupId()));
			// calculated avg duration and freq of rows
			try {
				LaborItem laborItem = CommonUtils.computeLaborSummary(stat.getLaborList());
				if (laborItem != null) {
					holder.countText.setText(getString(R.string.labor_history_labor_cnt, laborItem.getCnt()));
					holder.durationText.setText(getString(R.string.jintong_labor_avg_duration, laborItem.getDuration()));
					holder.frequencyText.setText(getString(R.string.jintong_labor_avg_frequency, laborItem.getFrequency()));
				}
			} catch (Exception ignored) {}
				
			// when list item view be touched
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(context, LaborHistoryDetailActivity.class);
					i.putExtra("groupId", stat.getGroupId());
					startActivityForResult(i, 201);
				}			
			});
			return convertView;
		}
		
		class LaborHistoryRowHolder {
			BaseTextView timeText;
			BaseTextView countText;
			BaseTextView durationText;
			BaseTextView frequencyText;
		}
	}
	
	/**
	 * Throws NumberFormatException unless the string is a decimal long. The pattern gives a
	 * four-digit year, month, day, an AM/PM marker and a 12-hour clock. It is formatted in the
	 * device's default zone and locale.
	 */
	public static String formatTimestamp(String timestamp) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(Long.valueOf(timestamp));
		String format = "yyyy.MM.dd a hh:mm";
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(c.getTimeInMillis());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a non-cancelled result with request code 201 triggers a reload. Any other request
		// code falls through the switch and does nothing.
		if(resultCode == RESULT_CANCELED) 
			return;
		
		switch(requestCode) {
		case 201:
			refreshAdapter();
			loadLaborList();
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passes the whole window view tree to ViewCleaner.release after the base class has
		// handled destruction.
		ViewCleaner.release(getWindow().getDecorView());
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected int getLayoutId() {
		// This layout must contain R.id.grid_view, which initViews looks up.
		return R.layout.layout_labor_history_list;
	}
}
