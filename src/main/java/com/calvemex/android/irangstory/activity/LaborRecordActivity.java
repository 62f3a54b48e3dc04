/*
 * Times labor with one record button that alternates between labor and rest phases. It lists each
 * finished phase and keeps a running summary. The first press only restarts the stopwatch and
 * builds groupId from the start time it had before the restart. Each later press adds the phase
 * just ended to the adapter with its start time, elapsed duration and type, restarts the stopwatch
 * and flips currentType. Reset writes the listed records to StoryDatabase, clears the list and
 * returns to idle. A Handler redraws the clock while the screen is resumed. The screen closes at
 * once when no due date is set.
 */
package com.calvemex.android.irangstory.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.calvemex.android.irangstory.MainApplication;
import com.calvemex.android.irangstory.R;
import com.calvemex.android.irangstory.model.LaborInfo;
import com.calvemex.android.irangstory.model.LaborItem;
import com.calvemex.android.irangstory.model.LaborTime;
import com.calvemex.android.irangstory.util.AppSettings;
import com.calvemex.android.irangstory.util.CommonUtils;
import com.calvemex.android.irangstory.util.HtmlUtils;
import com.calvemex.android.irangstory.util.ResourceHelper;
import com.calvemex.android.irangstory.util.StoryDatabase;
import com.calvemex.android.irangstory.util.ViewCleaner;
import com.calvemex.android.irangstory.widget.BaseListAdapter;
import com.calvemex.android.irangstory.widget.BaseTextButton;
import com.calvemex.android.irangstory.widget.BaseTextView;
import com.calvemex.android.irangstory.widget.ClockTextView;
import com.calvemex.android.irangstory.widget.CustomDialog;
import com.calvemex.android.irangstory.widget.PopupCallback;
import com.calvemex.android.irangstory.widget.PopupManager;
import com.calvemex.android.irangstory.widget.Stopwatch;
import com.calvemex.android.irangstory.widget.TitleBar;
import com.calvemex.android.irangstory.widget.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class LaborRecordActivity extends BaseActivity {

	private static final String TAG = LaborRecordActivity.class.getSimpleName();
	private Context context;
	private TitleBar titleBar;
	
	private BaseTextButton recordButton;
	private BaseTextButton resetButton;
	private ClockTextView clockText;
	private BaseTextView statusText;
	
	/**
	 * laborType is static because the static nested adapter compares against it. restType is an
	 * instance field the adapter cannot reach, so the adapter treats any type other than "labor"
	 * as rest.
	 */
	private static final String laborType = "labor";
	private String restType = "rest";
	/**
	 * This is the type given to the phase that is running now. It starts as rest, but the first
	 * press switches it to labor before anything is recorded.
	 */
	private String currentType = restType;
	
	private AppSettings session;
	private Stopwatch stopwatch;
	/**
	 * Null means no session is running. Once it is non-null, back navigation asks before leaving.
	 */
	private String groupId = null;
	
	private ListView listView;
	private BaseTextView emptyView;
	private LaborRecordAdapter adapter;
	
	private BaseTextView laborCountText;
	private BaseTextView avgDurationText;
	private BaseTextView avgFrequencyText;
	
	/**
	 * Created while the activity is being built, so it posts to the main looper and timerTick may
	 * update views.
	 */
	final Handler handler  = new Handler();
	/**
	 * Runs again every 250 ms until removed. Only minutes and seconds of the elapsed time are
	 * shown, read in UTC so no zone offset enters them; 62 min 5 s (3,725,000 ms) displays as
	 * "02:05".
	 */
	final Runnable timerTick = new Runnable() {
	    public void run() {
	    	Calendar c = Calendar.getInstance();
			c.setTimeInMillis(stopwatch.getElapsedTime());
			String format = "mm:ss";
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			clockText.setText(sdf.format(c.getTimeInMillis()));
	    	handler.postDelayed(this, 250);
	    } 
	};
	
	private CustomDialog confirmDialog;
	
	private void showExitConfirm() {
		// Any earlier dialog is dismissed first so the field only ever holds the dialog on screen.
		// Confirming finishes the activity without calling saveRecords.
		dismissDialog(confirmDialog);
		confirmDialog = PopupManager.getInstance().createHeaderPopup(context, 
				getString(R.string.commons_noti_label),
				getString(R.string.jintong_record_ing_alert_msg) , 
				getString(R.string.commons_ok_label), getString(R.string.commons_cancel_label), 
				new PopupCallback() {
					@Override
					public void onConfirm() {
						dismissDialog(confirmDialog);
						finish();
					}	
				},
				new PopupCallback() {
					@Override
					public void onConfirm() {
						dismissDialog(confirmDialog);
					}
				});
		// Made non-cancelable so the user has to pick one of the two buttons.
		confirmDialog.setCancelable(false);
		showDialog(confirmDialog);
	}

	
	/**
	 * Empties and reattaches the adapter, then swaps in the empty message because the count is now
	 * zero.
	 */
	private void refreshList() {
		adapter.clear();
		listView.setAdapter(adapter);
		updateEmptyView();
	}
	
	private void initViews() {
		// The stopwatch must exist before resetState runs at the end of initViews, because
		// resetState resets it.
		stopwatch = new Stopwatch();
		// title bar
		titleBar.setType("rightCommon");
		titleBar.setTitle(getString(R.string.title_jintong_label));
		titleBar.setBackgroundColor(ResourceHelper.getColor(context, R.color.color_red));
		titleBar.setRightBtnTxt(getString(R.string.title_jintong_right_btn_label));
		titleBar.setBackBtnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (groupId != null) {
					showExitConfirm();
				} else {
					finish();
				}
			}	
		});
		
		titleBar.setRightBtnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, LaborHistoryListActivity.class);
				startActivity(i);
			}	
		});
		
		// empty view
		emptyView = (BaseTextView)findViewById(R.id.emptyview);
		emptyView.setText(HtmlUtils.fromHtml(getString(R.string.jintong_labor_empty_msg)));
		
		// list
		listView = (ListView)findViewById(R.id.listview);
		listView.setDivider(null);
		// With this mode the list scrolls to its end whenever its data changes, so newly added
		// records stay in view.
		listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		adapter = new LaborRecordAdapter(context, 4, listView);
		
		clockText = (ClockTextView)findViewById(R.id.txt_time);
		statusText = (BaseTextView)findViewById(R.id.txtStatus);
		laborCountText = (BaseTextView)findViewById(R.id.labor_cnt);
		avgDurationText = (BaseTextView)findViewById(R.id.labor_avg_duration);
		avgFrequencyText = (BaseTextView)findViewById(R.id.labor_avg_frequency);
		
		resetButton = (BaseTextButton)findViewById(R.id.btn_reset);
		resetButton.setBackgroundResource(R.drawable.selector_round_gray_btn);
		resetButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The order matters. saveRecords has to run before refreshList clears the adapter,
				// or nothing would be written. resetState sets groupId to null, so the next record
				// press starts a new group.
				resetState();
				saveRecords();
				refreshList();
				updateRecordButton(restType);
				MainApplication application = (MainApplication)getApplication();
				application.trackEvent(TAG, "RECORD_RESET", "mResetBtn");
			}
		});
		
		recordButton = (BaseTextButton)findViewById(R.id.btn_record);
		recordButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any press enables reset, including the first one, which records nothing.
				resetButton.setEnabled(true);
				
				// Both values are read before reset() clears them. time is when the ending phase
				// began and duration is how long it ran.
				long time = stopwatch.getStartTime();
				long duration = stopwatch.getElapsedTime();
				stopwatch.reset();
				stopwatch.start();
				
				// On the first press nothing is recorded: only groupId is set and the type becomes
				// labor. That makes the first recorded phase a labor phase.
				if (TextUtils.isEmpty(groupId)) {
					groupId = String.valueOf(time);
					currentType = laborType;
					refreshList();
				} else {
					// Example: press 1 starts labor. Press 2 records a labor phase and switches to
					// rest. Press 3 records a rest phase and switches back to labor. The record
					// always takes the type before it flips.
					final LaborInfo laborInfo = new LaborInfo();
					laborInfo.setGroupId(groupId);
					laborInfo.setType(currentType);
					laborInfo.setTime(time);
					laborInfo.setDuration(duration);
					adapter.addItem(laborInfo);
					adapter.updateView();
					updateEmptyView();
					updateLaborStats();
					
					if (laborType.equals(currentType))
						currentType = restType;
					else if (restType.equals(currentType))
						currentType = laborType;
				}
				// The button and status text show the phase that is now running.
				updateRecordButton(currentType);
			}
		});

		// Starts with an empty list, reset disabled, the stopwatch reset and the rest styling.
		refreshList();
		resetState();
		updateRecordButton(restType);
	}
	
	private void resetState() {
		stopwatch.reset();
		resetButton.setEnabled(false);
		groupId = null;
		// Zeroes the on-screen summary. The records themselves are only removed from the list by
		// refreshList.
		laborCountText.setText(getString(R.string.jintong_record_labor_cnt, 0));
		avgDurationText.setText(getString(R.string.jintong_labor_avg_duration, "00:00"));
		avgFrequencyText.setText(getString(R.string.jintong_labor_avg_frequency, "00:00"));
	}
	
	private void saveRecords() {
		// Inserts every row of the adapter, one at a time, over a single open connection. Nothing
		// happens when the adapter is null or empty.
		if (adapter != null && adapter.getCount() > 0) {
			StoryDatabase db = new StoryDatabase(context);
			db.open();
			for (int i = 0; i < adapter.getCount(); i++)
				db.insertLabor(adapter.getItem(i));
			db.close();
		}
	}
	
	/**
	 * Every call also logs an analytics event, including the RECORD_STOP that initViews and reset
	 * cause. Any state other than labor or rest changes nothing.
	 */
	private void updateRecordButton(String state) {
		if (laborType.equals(state)) {
			recordButton.setTextColor(ResourceHelper.getColor(context, R.color.red));
			recordButton.setBackgroundResource(R.drawable.selector_round_red_btn);
			recordButton.setText(getString(R.string.jintong_record_btn_jintong_ing));
			statusText.setText(getString(R.string.jintong_status_jintong_ing));
			statusText.setTextColor(ResourceHelper.getColor(context, R.color.red));
			MainApplication application = (MainApplication)getApplication();
			application.trackEvent(TAG, "RECORD_START", "mRecordBtn");
		} else if (restType.equals(state)) {
			recordButton.setTextColor(ResourceHelper.getColor(context, R.color.dark_green));
			recordButton.setBackgroundResource(R.drawable.selector_round_green_btn);
			recordButton.setText(getString(R.string.jintong_record_btn_jintong_rest));
			statusText.setText(getString(R.string.jintong_status_jintong_rest));
			statusText.setTextColor(ResourceHelper.getColor(context, R.color.dark_green));
			MainApplication application = (MainApplication)getApplication();
			application.trackEvent(TAG, "RECORD_STOP", "mRecordBtn");
		}
	}
	
	private void updateLaborStats() {
		// Exceptions are swallowed, and a null summary leaves the previous figures on screen.
		try { 
			ArrayList<LaborInfo> laborList = adapter.getItems();
			LaborItem laborItem = CommonUtils.computeLaborSummary(laborList);
			if (laborItem != null) {
				laborCountText.setText(getString(R.string.jintong_record_labor_cnt, laborItem.getCnt()));
				avgDurationText.setText(getString(R.string.jintong_labor_avg_duration, laborItem.getDuration()));
				avgFrequencyText.setText(getString(R.string.jintong_labor_avg_frequency, laborItem.getFrequency()));
			}
		} catch (Exception ignored) {}
	}
	
	private void updateEmptyView() {
		// When the adapter is null or has no rows, the empty message is shown in place of the
		// list.
		if (adapter == null || adapter.getCount() <= 0) {
			listView.setVisibility(ListView.GONE);
			emptyView.setVisibility(BaseTextView.VISIBLE);
		} else {
			listView.setVisibility(ListView.VISIBLE);
			emptyView.setVisibility(BaseTextView.GONE);	
		}
	}
	
	@Override
	protected void initTitleBar(TitleBar titleBar) {
		this.context = this;
		this.titleBar = titleBar;
		
		// set screen always on
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		session = new AppSettings(context);
		// A due date of 0 stops the screen. The return keeps initViews and screen tracking from
		// running after finish().
		if(session.getDuedate() == 0){
			ToastUtil.showToast(context, context.getResources().getString(R.string.preprocess_unknown), Toast.LENGTH_SHORT);
			finish();
			return; //예정일정보 없는 경우 진통 기록 안되게.
		}
		
		initViews();
		
		MainApplication application = (MainApplication)getApplication();
		application.trackScreen(this, TAG);
	}

	@Override
	public void onBackPressed() {
		// Uses the same rule as the title bar's back button: only a running session asks for
		// confirmation.
		if (groupId != null) {
			showExitConfirm();
		} else {
			super.onBackPressed();
		}
	}
	
	/** A row per labor record; the history detail lists its records with it too. */
	static class LaborRecordAdapter extends BaseListAdapter<LaborInfo> {
		
		public LaborRecordAdapter(Context context, int colCnt,
				AbsListView absListView) {
			super(context, colCnt, absListView);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LaborRecordRowHolder holder;
			if(convertView == null) {
				holder = new LaborRecordRowHolder();
				convertView = inflater.inflate(R.layout.layout_labor_record_list_row, null);
				holder.typeText = (BaseTextView)convertView.findViewById(R.id.type);
				holder.timeText = (BaseTextView)convertView.findViewById(R.id.time);
				holder.durationText = (BaseTextView)convertView.findViewById(R.id.duration);
				holder.dividerView = convertView.findViewById(R.id.divider);
				convertView.setTag(holder);
			} else {
				holder = (LaborRecordRowHolder)convertView.getTag();
			}
		
			LaborInfo laborInfo = getItem(position);
			if (laborInfo == null)
				return convertView;
			String status;
			// Rows whose type is not exactly "labor" get the rest label and colors.
			if (laborType.equals(laborInfo.getType())) {
				status = context.getString(R.string.jintong_status_labor_type);
				holder.typeText.setTextColor(ResourceHelper.getColor(context, R.color.red));
				holder.dividerView.setBackgroundColor(ResourceHelper.getColor(context, R.color.white));
			} else {
				status = context.getString(R.string.jintong_status_rest_type);	
				holder.typeText.setTextColor(ResourceHelper.getColor(context, R.color.dark_green));			
				holder.dividerView.setBackgroundColor(ResourceHelper.getColor(context, R.color.color_A7C127));
			}
			holder.typeText.setText(status);
			
			// LaborTime turns the stored start time and duration into the two row texts.
			LaborTime laborTime = new LaborTime(laborInfo.getTime(), laborInfo.getDuration());
			holder.timeText.setText(laborTime.dateTimeString());
			holder.durationText.setText(laborTime.durationString());
			
			return convertView;
		}
		
		class LaborRecordRowHolder {
			BaseTextView typeText;
			BaseTextView timeText;
			BaseTextView durationText;
			View dividerView;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ViewCleaner.release(getWindow().getDecorView());
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops the clock redraw while paused. onResume removes any pending tick before posting,
		// so only one tick chain ever runs.
		handler.removeCallbacks(timerTick);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		handler.removeCallbacks(timerTick);
		handler.post(timerTick);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.layout_labor_record;
	}
}
