/*
 * Rebuilds the main page from the due date on every resume. PregnancyProgress gives the day, week
 * and month. The week picks an image from fetal_img_array, and the three rows are checked against
 * StoryDatabase for memos. memoRows records which rows show the memo-on icon, and the adapter
 * reads it in every getView. Other screens reach the live page through the static instance and
 * call handleActivityResult, either to update one row's mark or to rebuild everything. A data URI
 * on the launching or a new intent opens the web page it names.
 */
package com.calvemex.android.irangstory.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.calvemex.android.irangstory.MainApplication;
import com.calvemex.android.irangstory.R;
import com.calvemex.android.irangstory.model.ContentItem;
import com.calvemex.android.irangstory.util.AppSettings;
import com.calvemex.android.irangstory.util.CommonUtils;
import com.calvemex.android.irangstory.util.PregnancyProgress;
import com.calvemex.android.irangstory.util.StoryDatabase;
import com.calvemex.android.irangstory.util.ViewCleaner;
import com.calvemex.android.irangstory.widget.BaseListAdapter;
import com.calvemex.android.irangstory.widget.BaseTextView;
import com.calvemex.android.irangstory.widget.TitleBar;

import java.util.HashSet;

/**
 * The main page: today's day, week and month of pregnancy, each with its memo mark, under the
 * current week's image. Without a due date it shows a notice instead.
 */
public class StoryListActivity extends BaseActivity {

	private static final String TAG = StoryListActivity.class.getSimpleName();

	/** The screen while it lives; other screens pass memo and due date changes to it. */
	public static StoryListActivity instance;

	private Context context;
	private TitleBar titleBar;
	private AppSettings settings;

	private ImageView weekImage;
	private BaseTextView noticeText;
	private ListView listView;
	private StoryRowAdapter adapter;

	/** "TYPE_number" of the rows that have a memo. */
	private final HashSet<String> memoRows = new HashSet<String>();

	/**
	 * week is -1 while there is no valid due date, and the image click ignores taps then.
	 */
	private int week = -1;

	/**
	 * Example: type WEEK with number 12 gives "WEEK_12". The same key is used when loading,
	 * updating and drawing a row.
	 */
	private static String rowKey(String type, int number) {
		return type + "_" + number;
	}

	private ContentItem createRow(String type, int number, String title) {
		ContentItem item = new ContentItem();
		item.setType(type);
		item.setNumber(number);
		item.setTitle(title);
		return item;
	}

	/**
	 * Rebuilds the rows from a new PregnancyProgress, so a changed due date or a new day shows.
	 */
	private void loadRows() {
		// Rows and marks are both cleared first, so nothing from an earlier due date or day
		// remains.
		adapter.clear();
		memoRows.clear();

		PregnancyProgress progress = new PregnancyProgress(context);
		if (!progress.isValid()) {
			week = -1;
			weekImage.setImageDrawable(null);
			weekImage.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			noticeText.setVisibility(View.VISIBLE);
			// A value of 0 means no due date is stored, so the registration notice shows. Any
			// other value is a date that PregnancyProgress rejected.
			if (settings.getDuedate() == 0) {
				noticeText.setText(R.string.duedate_reg_noti_label);
			} else {
				noticeText.setText(R.string.duedate_false_label);
			}
			return;
		}

		noticeText.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);

		// week indexes fetal_img_array directly, so the array needs an entry for every week
		// PregnancyProgress can return.
		week = progress.getWeeks();
		TypedArray images = getResources().obtainTypedArray(R.array.fetal_img_array);
		weekImage.setImageDrawable(images.getDrawable(week));
		// The TypedArray is recycled right away; only the drawable is kept.
		images.recycle();
		weekImage.setVisibility(View.VISIBLE);

		int days = progress.getPregnantDays();
		int month = progress.getMonthOfPregnancy();
		// Each row's number is the value it names: a DAY row for day 85 has number 85, which is
		// also its memo lookup key.
		adapter.addItem(createRow("DAY", days, getString(R.string.today_info_row_basic_label, days)));
		adapter.addItem(createRow("WEEK", week, getString(R.string.today_info_row_week_label, week)));
		adapter.addItem(createRow("MONTH", month, getString(R.string.today_info_row_month_label, month)));

		StoryDatabase db = new StoryDatabase(context);
		db.open();
		for (ContentItem item : adapter.getItems()) {
			// A rid above 0 means a memo exists for that type and number.
			if (db.findMemoRid(item.getType(), item.getNumber()) > 0) {
				memoRows.add(rowKey(item.getType(), item.getNumber()));
			}
		}
		db.close();
		// The list redraws once, after memoRows is filled, so the marks appear together with the
		// rows.
		adapter.updateView();
	}

	/**
	 * Request 1: data holds type, number and isMemo of a memo just saved or deleted. Request 2
	 * (data null): the due date changed and every memo was deleted.
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// adapter is null until initTitleBar has run, so results are dropped before that, and also
		// whenever the result is not OK.
		if (resultCode != RESULT_OK || adapter == null)
			return;

		switch (requestCode) {
		case 1:
			if (data == null)
				return;
			String type = data.getStringExtra("type");
			int number = data.getIntExtra("number", -1);
			boolean isMemo = data.getBooleanExtra("isMemo", false);
			if (isMemo) {
				// Only one key is added or removed before the redraw; the database is not read
				// again.
				memoRows.add(rowKey(type, number));
			} else {
				memoRows.remove(rowKey(type, number));
			}
			adapter.updateView();
			break;
		case 2:
			// A new due date changes every row and deletes every memo, so the whole list is
			// rebuilt.
			loadRows();
			break;
		}
	}

	private void initViews() {
		titleBar.setType("mainCommon");
		titleBar.setTitle(R.string.app_name);

		noticeText = (BaseTextView) findViewById(R.id.txt_story_notice);
		weekImage = (ImageView) findViewById(R.id.img_week_fetal);
		weekImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a valid due date there is no week image, so there is nothing to open.
				if (week < 0)
					return;
				Intent intent = new Intent(context, WeekImageViewerActivity.class);
				intent.putExtra("weekNumber", week);
				intent.putExtra("nickName", settings.getBabyNickname());
				startActivity(intent);
			}
		});

		listView = (ListView) findViewById(R.id.listview);
		adapter = new StoryRowAdapter(context, 1, listView);
		listView.setAdapter(adapter);
	}

	@Override
	protected void initTitleBar(TitleBar titleBar) {
		this.context = this;
		this.titleBar = titleBar;
		// instance is set at setup so other screens can find the page. onDestroy clears it only if
		// it still points to this screen.
		instance = this;
		settings = new AppSettings(context);

		initViews();

		MainApplication application = (MainApplication) getApplication();
		application.trackScreen(this, TAG);
		// The link is checked after initViews, so a link on the launching intent opens on top of
		// the page that is already built.
		openWebLink(getIntent());
	}

	/** A push's web link (web?title=..&url=..) sent here while a screen is open opens the web screen. */
	private void openWebLink(Intent intent) {
		// getQueryParameter gives null for a missing parameter, and that null is passed on
		// unchanged.
		Uri uri = intent.getData();
		if (uri != null)
			CommonUtils.openWebPage(context, uri.getQueryParameter("title"), uri.getQueryParameter("url"));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// This path handles a link that arrives while the screen is already running, since
		// onCreate does not run again.
		openWebLink(intent);
	}

	private class StoryRowAdapter extends BaseListAdapter<ContentItem> {

		public StoryRowAdapter(Context context, int colCnt, AbsListView absListView) {
			super(context, colCnt, absListView);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// The list reuses rows, so only a row's first use inflates the layout.
				convertView = inflater.inflate(R.layout.layout_story_list_row, null);
			}
			BaseTextView labelText = (BaseTextView) convertView.findViewById(R.id.txt_story_row);

			final ContentItem item = getItem(position);
			labelText.setText(item.getTitle());
			// A reused row sets its icon and click listener again every time, since convertView
			// may still carry another row's state.
			if (memoRows.contains(rowKey(item.getType(), item.getNumber()))) {
				labelText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.memo_icon_small_on, 0);
			} else {
				labelText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.memo_icon_small_off, 0);
			}

			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, StoryDetailActivity.class);
					intent.putExtra("type", item.getType());
					intent.putExtra("number", item.getNumber());
					startActivity(intent);
				}
			});
			return convertView;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilt on every return, so a due date set in the settings or a new day shows.
		loadRows();
		// Without a due date the tutorial opens once, the first time the screen is shown.
		if (settings.getDuedate() == 0 && settings.getNoDuedateTooltipDisplayCnt() == 0) {
			// The count is raised before the tutorial starts, so the resume that follows when the
			// user comes back from it does not open the tutorial again.
			settings.setNoDuedateTooltipDisplayCnt(settings.getNoDuedateTooltipDisplayCnt() + 1);
			startActivity(new Intent(context, StoryTutorialActivity.class));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			// The field is cleared only if no newer page has replaced it, so closing an old copy
			// does not hide the live one.
			instance = null;
		}
		ViewCleaner.release(getWindow().getDecorView());
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_story_list;
	}
}
