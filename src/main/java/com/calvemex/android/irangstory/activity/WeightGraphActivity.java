/*
 * Reads the current pregnancy week from PregnancyProgress once in initTitleBar, closing the screen
 * when the due date is not valid, and then builds the views. The pre-pregnancy weight is kept in
 * AppSettings and each week's weight in StoryDatabase. Both save paths check the entry with
 * readWeight and then call refresh, which reads both stores again. Each list row shows a saved
 * weight and, once a pre-pregnancy weight is set, the signed difference from it.
 */
package com.calvemex.android.irangstory.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.calvemex.android.irangstory.MainApplication;
import com.calvemex.android.irangstory.R;
import com.calvemex.android.irangstory.model.WeightItem;
import com.calvemex.android.irangstory.util.AppSettings;
import com.calvemex.android.irangstory.util.PregnancyProgress;
import com.calvemex.android.irangstory.util.StoryDatabase;
import com.calvemex.android.irangstory.util.ViewCleaner;
import com.calvemex.android.irangstory.widget.BaseEditText;
import com.calvemex.android.irangstory.widget.BaseListAdapter;
import com.calvemex.android.irangstory.widget.BaseTextButton;
import com.calvemex.android.irangstory.widget.BaseTextView;
import com.calvemex.android.irangstory.widget.TitleBar;
import com.calvemex.android.irangstory.widget.ToastUtil;

import java.util.Locale;

/**
 * The weight screen: the pre-pregnancy weight, this week's weight and the weights of every week
 * saved so far with their difference from the pre-pregnancy weight.
 */
public class WeightGraphActivity extends BaseActivity {

	private static final String TAG = WeightGraphActivity.class.getSimpleName();

	private Context context;
	private TitleBar titleBar;
	private AppSettings settings;
	/**
	 * week is set before initViews, which puts it in the label, and saveWeekWeight uses it as the
	 * database key.
	 */
	private int week;

	private BaseTextView preWeightText;
	private BaseEditText preWeightEdit;
	private BaseEditText weekWeightEdit;
	private ListView listView;
	private WeightAdapter adapter;

	/**
	 * The trimmed entry, or null (after a toast) when it is empty or not a number.
	 */
	private String readWeight(BaseEditText edit) {
		// The text is trimmed so " 60.5 " passes. The trimmed text, not the parsed double, is what
		// gets stored.
		String text = edit.getText().toString().trim();
		try {
			if (!TextUtils.isEmpty(text)) {
				double value = Double.parseDouble(text);
				// parseDouble accepts "NaN" and "Infinity", so those two are rejected here.
				if (!Double.isNaN(value) && !Double.isInfinite(value)) {
					return text;
				}
			}
		} catch (NumberFormatException ignored) {}
		// This line is reached for empty text, text that does not parse, and NaN or infinite
		// values.
		ToastUtil.showToast(context, getString(R.string.weight_invalid_label), Toast.LENGTH_SHORT);
		return null;
	}

	/**
	 * parseOrZero returns 0 for null or unparsable text, which the row adapter treats as no
	 * pre-pregnancy weight.
	 */
	private double parseOrZero(String weight) {
		try {
			return Double.parseDouble(weight);
		} catch (Exception e) {
			return 0;
		}
	}

	private void savePreWeight() {
		String weight = readWeight(preWeightEdit);
		if (weight == null)
			return;
		settings.setPrePregnancyWeight(weight);
		// The field is cleared after saving, and refresh then shows the stored value in
		// preWeightText.
		preWeightEdit.setText("");
		ToastUtil.showToast(context, getString(R.string.weight_saved_label), Toast.LENGTH_SHORT);
		refresh();
	}

	private void saveWeekWeight() {
		String weight = readWeight(weekWeightEdit);
		if (weight == null)
			return;
		StoryDatabase db = new StoryDatabase(context);
		db.open();
		// Each week keeps one row: the first save inserts it and later saves overwrite it.
		if (db.getWeight(week) == null) {
			db.insertWeight(week, weight);
		} else {
			db.updateWeight(week, weight);
		}
		db.close();
		ToastUtil.showToast(context, getString(R.string.weight_saved_label), Toast.LENGTH_SHORT);
		refresh();

		MainApplication application = (MainApplication) getApplication();
		application.trackEvent(TAG, "WEIGHT_SAVE", "weightSave");
	}

	/**
	 * Shows the stored pre-pregnancy weight and reloads the list of weeks.
	 */
	private void refresh() {
		preWeightText.setText(getString(R.string.weight_pre_label, settings.getPrePregnancyWeight()));

		StoryDatabase db = new StoryDatabase(context);
		db.open();
		// setItems replaces the whole list, so the new weight and every difference redraw.
		adapter.setItems(db.getWeights());
		db.close();
	}

	private void initViews() {
		titleBar.setType("basicCommon");
		titleBar.setTitle(R.string.weight_title_label);

		preWeightText = (BaseTextView) findViewById(R.id.txt_pre_weight);
		preWeightEdit = (BaseEditText) findViewById(R.id.edit_pre_weight);
		BaseTextButton preWeightButton = (BaseTextButton) findViewById(R.id.btn_pre_weight);
		preWeightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				savePreWeight();
			}
		});

		BaseTextView weekWeightText = (BaseTextView) findViewById(R.id.txt_week_weight);
		weekWeightText.setText(getString(R.string.weight_week_label, week));
		weekWeightEdit = (BaseEditText) findViewById(R.id.edit_week_weight);
		BaseTextButton weekWeightButton = (BaseTextButton) findViewById(R.id.btn_week_weight);
		weekWeightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				saveWeekWeight();
			}
		});

		listView = (ListView) findViewById(R.id.listview);
		adapter = new WeightAdapter(context, 1, listView);
		listView.setAdapter(adapter);

		// refresh runs once here so the stored values show when the screen opens.
		refresh();
	}

	@Override
	protected void initTitleBar(TitleBar titleBar) {
		this.context = this;
		this.titleBar = titleBar;
		settings = new AppSettings(context);

		// The week to save comes from the due date, so without a valid one the screen closes.
		PregnancyProgress progress = new PregnancyProgress(context);
		if (!progress.isValid()) {
			// This is the same test the main page uses: 0 means no due date, and any other value
			// is a date that is not valid.
			ToastUtil.showToast(context, getString(settings.getDuedate() == 0
					? R.string.duedate_reg_noti_label : R.string.duedate_false_label), Toast.LENGTH_SHORT);
			finish();
			// The return skips initViews, so no view is touched on a closing screen.
			return;
		}
		week = progress.getWeeks();

		initViews();

		MainApplication application = (MainApplication) getApplication();
		application.trackScreen(this, TAG);
	}

	private class WeightAdapter extends BaseListAdapter<WeightItem> {

		public WeightAdapter(Context context, int colCnt, AbsListView absListView) {
			super(context, colCnt, absListView);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.layout_weight_list_row, null);
			}
			BaseTextView rowText = (BaseTextView) convertView.findViewById(R.id.txt_weight_row);

			WeightItem item = getItem(position);
			String row = getString(R.string.weight_row_label, item.getWeek(), item.getWeight());
			// The difference is shown once a pre-pregnancy weight is set.
			double preWeight = parseOrZero(settings.getPrePregnancyWeight());
			if (preWeight > 0) {
				double difference = parseOrZero(item.getWeight()) - preWeight;
				// Example: a pre-pregnancy weight of 55 and a row weight of 58.2 give about 3.2,
				// shown as "(+3.2)", and a loss of 1.5 shows "(-1.5)". Locale.US keeps the decimal
				// mark a dot.
				row = row + " (" + String.format(Locale.US, "%+.1f", difference) + ")";
			}
			rowText.setText(row);
			return convertView;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ViewCleaner.release(getWindow().getDecorView());
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_weight_graph;
	}
}
