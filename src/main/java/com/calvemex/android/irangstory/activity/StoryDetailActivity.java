/*
 * Shows one pregnancy description for a day, week or month, picked by a type and number from the
 * launching intent. From there the user can step to neighbouring entries, jump to today's
 * position, share the text or write a memo. initTitleBar is the entry point: it builds the helpers
 * and the ad manager, then calls handleIntent, which checks the input, wires the views in
 * initViews and renders with showInfo. The fields type and number hold the entry last rendered,
 * while dayIndex, weekIndex and monthIndex are per-kind cursors that the arrow handlers move
 * before calling showInfo again. Memo results come back through onActivityResult, which refreshes
 * the memo icon and forwards the result to the list screen.
 */
package com.calvemex.android.irangstory.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.rentanix.adlib.AdlibManager;
import com.calvemex.android.irangstory.MainApplication;
import com.calvemex.android.irangstory.R;
import com.calvemex.android.irangstory.util.AppSettings;
import com.calvemex.android.irangstory.util.HtmlUtils;
import com.calvemex.android.irangstory.util.PregnancyProgress;
import com.calvemex.android.irangstory.util.ResourceHelper;
import com.calvemex.android.irangstory.util.ScreenScaler;
import com.calvemex.android.irangstory.util.StoryDatabase;
import com.calvemex.android.irangstory.util.ViewCleaner;
import com.calvemex.android.irangstory.widget.BaseTextButton;
import com.calvemex.android.irangstory.widget.BaseTextView;
import com.calvemex.android.irangstory.widget.TitleBar;
import com.calvemex.android.irangstory.widget.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StoryDetailActivity extends BaseActivity {
	private static final String TAG = StoryDetailActivity.class.getSimpleName();
	
	private TitleBar titleBar;
	private Context context;
	
	private ImageView leftArrow;
	private ImageView rightArrow;
	private BaseTextButton todayDayButton;
	private BaseTextButton todayWeekButton;
	private BaseTextButton todayMonthButton;
	
	private RelativeLayout babyLayout;
	private RelativeLayout momLayout;
	private BaseTextView babyText;
	private BaseTextView momText;
	private BaseTextView contentText;

	private ImageView memoPlusButton;
	
	/**
	 * The kind ("DAY", "WEEK" or "MONTH") and number of the entry last passed to showInfo. Sharing
	 * and the memo button read these.
	 */
	private String type;
	private int number;
	
	/**
	 * The value -1 fails every range check, so the arrows do nothing for a kind until showInfo has
	 * recorded a number for it.
	 */
	private int dayIndex = -1;
	private int weekIndex = -1;
	private int monthIndex = -1;
	
	/**
	 * Each description array is loaded on first use and then indexed directly by the day, week or
	 * month number.
	 */
	private String[] dayDescs;
	private String[] weekDescs;
	private String[] monthDescs;
	private String content;

	private int[] imageIds;
	
	private BaseTextView subtitleText;
	private ScrollView scrollView;
	private BaseTextView copyrightText;
	
	private ScreenScaler screenScaler;

	private PregnancyProgress dueDateCalculator;
	private AppSettings userPrefs;

	/**
	 * Builds a share subject and body from the shown entry. With no due date stored it shows a
	 * toast instead. If type or content is empty it returns without a message.
	 */
	private void shareStory(Context context) {
		long duedate = userPrefs.getDuedate();
		if(duedate == 0L) {
			ToastUtil.showToast(this.context, getResources().getString(R.string.duedate_reg_noti_label), Toast.LENGTH_SHORT);
			return;
		}
		if(TextUtils.isEmpty(type)) return;
		
		String title = "";
		String subTitle = "";
		if("DAY".equals(type)) { 
			subTitle = number + "일";
		} else if("WEEK".equals(type)) {
			// Only the current week gets its leftover days in the subtitle. For example, if the
			// calculator reports week 12 plus 3 days, showing week 12 gives "12" with the week
			// suffix, then " 3" with the day suffix.
			if(number == dueDateCalculator.getWeeks()) {
				String extraDays = "";
				if(dueDateCalculator.getExtraDays() != 0) {
					extraDays = " " + dueDateCalculator.getExtraDays() + "일";
				}
				subTitle = dueDateCalculator.getWeeks() + "주" + extraDays;
			} else {
				subTitle = number + "주";
			}
		} else if("MONTH".equals(type)) {
			subTitle = number + "개월";
		}

		title = getString(R.string.motive_title_label) + "(" + subTitle + ")" + "\n\n";

        // The download link appended to the body depends on MainApplication.storeType.
        String copyrightMsg = "";
        if ("TSTORE".equals(MainApplication.storeType)) {
            copyrightMsg = getString(R.string.download_link_label, "http://onesto.re/0000702805");
        } else {
            copyrightMsg = getString(R.string.download_link_label, "https://play.google.com/store/apps/details?id=com.calvemex.android.irangstory");
        }

		// This check comes after the subject is built, so an entry with empty content sends
		// nothing at all.
		if (TextUtils.isEmpty(content)) return;
		String msg = content + "\n\n" + getString(R.string.common_copyright_short) + "\n" + copyrightMsg;
		
		Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);

		sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
		sendIntent.addCategory(Intent.CATEGORY_DEFAULT);
		sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
		sendIntent.setType("text/*"); 
		
        context.startActivity(Intent.createChooser(sendIntent, getString(R.string.share_title_label)));
        MainApplication application = (MainApplication) getApplication();
        application.trackEvent(TAG, "linkShare", "공유하기");
        
	}

    /**
     * Renders one entry and records it as current. An empty type or a number of 0 returns before
     * any state changes. An out-of-range number still updates type, number and that kind's cursor,
     * but nothing is redrawn.
     */
    @SuppressLint("StringFormatMatches")
    private void showInfo(String type, int number) {
    	
    	if (TextUtils.isEmpty(type) || number == 0) {
    		return;
    	}
    	
		this.number = number;
    	this.type = type;
    	
    	String title = null;
    	
		if("DAY".equals(type)) {
			title = getString(R.string.today_info_row_basic_label, number);
			// The cursor is set before the range check. A number such as 281 leaves it outside
			// 1..280, and from then on the arrow handlers ignore clicks for days.
			dayIndex = number;
			if(!isDayInRange()) return;
			
			if(dayDescs == null) {
				dayDescs = getResources().getStringArray(R.array.pregnancy_day_desc);
			}
			
			titleBar.setBackgroundColor(ResourceHelper.getColor(context, R.color.color_purple));
			
			content = dayDescs[number];
			if(!TextUtils.isEmpty(content)) {

                // Removes the three marker tokens from the text before it is split or displayed.
                content = HtmlUtils.replaceAll(content, "1$", "");
                content = HtmlUtils.replaceAll(content, "2$", "");
                content = HtmlUtils.replaceAll(content, "3$", "");
			}

			// Day texts may hold two dividers. The part before the mom divider is split again on
			// the fetus divider. If either divider is missing, the whole text goes to the single
			// content view. Otherwise, for "intro F baby M mom", the baby view gets "baby" and the
			// mom view gets "mom".
			String[] momSplit = content.split(getString(R.string.split_mom_divider));
			String[] fetusSplit = momSplit[0].split(getString(R.string.split_fetus_divider));
			if(momSplit.length == 1 || fetusSplit.length == 1) {
				contentText.setText(content);
				contentText.setVisibility(View.VISIBLE);
				babyLayout.setVisibility(View.GONE);
				momLayout.setVisibility(View.GONE);
			} else {
				String babyPart = fetusSplit[1].trim();
				// An empty part leaves that view's earlier text in place.
				if(!TextUtils.isEmpty(babyPart)) {
					babyText.setText(babyPart);
				}
				
				String momPart = momSplit[1].trim();
				if(!TextUtils.isEmpty(momPart)) {
					momText.setText(momPart);
				}

				contentText.setVisibility(View.GONE);
				babyLayout.setVisibility(View.VISIBLE);
				momLayout.setVisibility(View.VISIBLE);
			}
			
		} else if("WEEK".equals(type)) {
			title = getString(R.string.today_info_row_week_label, number);
			weekIndex = number;
			if(!isWeekInRange()) return;
			
			if(weekDescs == null) {
				weekDescs = getResources().getStringArray(R.array.pregnancy_week_desc);
			}
			
			titleBar.setBackgroundColor(ResourceHelper.getColor(context, R.color.color_turquoise));

			content = weekDescs[number];
			if(!TextUtils.isEmpty(content)) {
				content = HtmlUtils.replaceAll(content, "1$", "");
				content = HtmlUtils.replaceAll(content, "2$", "");
				content = HtmlUtils.replaceAll(content, "3$", "");

				// Text is set only when the entry is non-empty, so an empty entry keeps the
				// previous text on screen.
				contentText.setText(content);
			}
			
			contentText.setVisibility(View.VISIBLE);
			babyLayout.setVisibility(View.GONE);
			momLayout.setVisibility(View.GONE);

		} else if("MONTH".equals(type)) {
			title = getString(R.string.today_info_row_month_label, number);
			monthIndex = number;
			if(!isMonthInRange()) return;
			
			if(monthDescs == null) {
				monthDescs = getResources().getStringArray(R.array.pregnancy_month_desc);
			}
			
			titleBar.setBackgroundColor(ResourceHelper.getColor(context, R.color.color_red));

			content = monthDescs[number];
			if(!TextUtils.isEmpty(content)) {
                content = HtmlUtils.replaceAll(content, "1$", "");
                content = HtmlUtils.replaceAll(content, "2$", "");
                content = HtmlUtils.replaceAll(content, "3$", "");

				contentText.setText(content);
			}

			contentText.setVisibility(View.VISIBLE);
			babyLayout.setVisibility(View.GONE);
			momLayout.setVisibility(View.GONE);
			
		}

		// The title is still empty only when the type matched none of the three kinds.
		if(!TextUtils.isEmpty(title)) {
			long duedate = userPrefs.getDuedate();
			if(duedate != 0L) {
				Date now = new Date();
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
				String nowDate = dateFormat.format(now);
				String indicator = "";

				if("DAY".equals(type)) {
					// Today's date is added only when the shown index equals the calculator's
					// current position. Any other entry gets just a trailing space.
					if(dayIndex == dueDateCalculator.getPregnantDays()) {
						indicator = "(" + nowDate + ")";
					}
				} else if("WEEK".equals(type)) {
					if(weekIndex == dueDateCalculator.getWeeks()) {
						indicator = "(" + nowDate + ")";
					}
				} else if("MONTH".equals(type)) {
					if(monthIndex == dueDateCalculator.getMonthOfPregnancy()) {
						indicator = "(" + nowDate + ")";
					}
				}
				
				title = title + " " + indicator;
			}

			titleBar.setTitle(title);
		}

        // The memo lookup uses the fields just assigned, so it matches the entry on screen.
        updateMemoIcon(this.type, this.number);
        // Scrolls back to the top so that a newly shown entry starts at its beginning.
        scrollView.scrollTo(0, 0);

    }
    
    /**
     * Opens the database for a single lookup and closes it again. A positive memo id means a memo
     * exists for this kind and index, and the subtitle then shows the "on" icon.
     */
    private void updateMemoIcon(String type, int index) {
    	StoryDatabase dbHelper = new StoryDatabase(context);
		dbHelper.open();
		long memoId = dbHelper.findMemoRid(type, index);

		if(memoId > 0) {
			subtitleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.memo_icon_small_on, 0);
		} else {
			subtitleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.memo_icon_small_off, 0);
		}
		dbHelper.close();

    }

	/**
	 * A URI supplies type and number as query parameters; otherwise they come from the extras. A
	 * null type or a number of 0, missing or not numeric shows a toast and closes the screen before
	 * any view is set up.
	 */
	private void handleIntent(Intent myIntent) {

        // Cleared first so that a type from an earlier intent cannot pass the check below.
        type = null;
        Uri uri = myIntent.getData();
        if (uri != null) {
            type = uri.getQueryParameter("type");
            try {
                // A missing parameter also ends here, because Integer.parseInt(null) throws
                // NumberFormatException.
                number = Integer.parseInt(uri.getQueryParameter("number"));
            } catch (NumberFormatException e) {
                number = 0;
            }
        } else {
            Bundle data = myIntent.getExtras();
            if (data != null) {
                type = data.getString("type");
                // getInt returns 0 for a missing key, and the check below rejects 0.
                number = data.getInt("number");
            }
        }

        if (type == null || number == 0) {
            ToastUtil.showToast(context, getResources().getString(R.string.preprocess_unknown), Toast.LENGTH_SHORT);
            this.finish();
            return;
        }

        initViews();
        showInfo(type, number);

    }

	/**
	 * Binds views and click handlers. It runs again on every accepted intent, which replaces the
	 * earlier listeners.
	 */
	private void initViews() {

		titleBar.setType("shareCommon");
		screenScaler.setViewHeight(titleBar, 100);
		
		titleBar.setShareBtnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareStory(context);
			}
		});

		titleBar.setBackBtnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		babyLayout = (RelativeLayout)findViewById(R.id.layout_baby);
		momLayout = (RelativeLayout)findViewById(R.id.layout_mom);
		babyText = (BaseTextView)findViewById(R.id.txt_baby);
		momText = (BaseTextView)findViewById(R.id.txt_mom);
		contentText = (BaseTextView)findViewById(R.id.txt_content);
		
		copyrightText = (BaseTextView)findViewById(R.id.txt_copyright);
		copyrightText.setVisibility(View.VISIBLE);
		
		scrollView = (ScrollView)findViewById(R.id.layout_content_scroll);
		
		RelativeLayout controlLayout = (RelativeLayout)findViewById(R.id.layout_content_control);
		leftArrow = (ImageView)findViewById(R.id.arrow_left_btn);
		rightArrow = (ImageView)findViewById(R.id.arrow_right_btn);
		todayDayButton = (BaseTextButton)findViewById(R.id.btn_today_day);
		todayWeekButton = (BaseTextButton)findViewById(R.id.btn_today_week);
		todayMonthButton = (BaseTextButton)findViewById(R.id.btn_today_month);

		memoPlusButton = (ImageView)findViewById(R.id.memo_plus_btn);

		subtitleText = (BaseTextView)findViewById(R.id.text_subtitle_left);

		leftArrow.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
                MainApplication application = (MainApplication) getApplication();
                application.trackEvent(TAG, "LEFT_ARROW", "LeftArrow");

				// The range check comes first. The step methods stop at the bounds with a toast
				// and leave the index unchanged, after which showInfo redraws the same entry.
				if("DAY".equals(type)) {
					if(isDayInRange()) {
						previousDay();
						showInfo("DAY", dayIndex);
					}
				} else if("WEEK".equals(type)) {
					if(isWeekInRange()) {
						previousWeek();
						showInfo("WEEK", weekIndex);
					}
				} else if("MONTH".equals(type)) {
					if(isMonthInRange()) {
						previousMonth();
						showInfo("MONTH", monthIndex);
					}
				}
				
			}
		});
		
		rightArrow.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
                MainApplication application = (MainApplication) getApplication();
                application.trackEvent(TAG, "RIGHT_ARROW", "rightArrow");
				
				if("DAY".equals(type)) {
					if(isDayInRange()) {
						nextDay();
						showInfo("DAY", dayIndex);
					}
				} else if("WEEK".equals(type)) {
					if(isWeekInRange()) {
						nextWeek();
						showInfo("WEEK", weekIndex);
					}
				} else if("MONTH".equals(type)) {
					if(isMonthInRange()) {
						nextMonth();
						showInfo("MONTH", monthIndex);
					}
				}
			}
		});
		
		todayDayButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each "today" button needs a stored due date and a valid calculator. It then
				// shows the calculator's current day, week or month.
				long duedate = userPrefs.getDuedate();
				if(duedate == 0L) {
					ToastUtil.showToast(context, getResources().getString(R.string.duedate_reg_noti_label), Toast.LENGTH_SHORT);
					return;
				}
				if(!dueDateCalculator.isValid()) {
					ToastUtil.showToast(context, getResources().getString(R.string.duedate_false_label), Toast.LENGTH_SHORT);
					return;
				}
				
				int pregnantDays = dueDateCalculator.getPregnantDays();
				showInfo("DAY", pregnantDays);
                MainApplication application = (MainApplication) getApplication();
                application.trackEvent(TAG, "TODAY_DAY", "todayDay");
			}
		});
		
		todayWeekButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				long duedate = userPrefs.getDuedate();
				if(duedate == 0L) {
					ToastUtil.showToast(context, getResources().getString(R.string.duedate_reg_noti_label), Toast.LENGTH_SHORT);
					return;
				}
				if(!dueDateCalculator.isValid()) {
					ToastUtil.showToast(context, getResources().getString(R.string.duedate_false_label), Toast.LENGTH_SHORT);
					return;
				}
				
				int pregnancyWeeks= dueDateCalculator.getWeeks();
				showInfo("WEEK", pregnancyWeeks);
                MainApplication application = (MainApplication) getApplication();
                application.trackEvent(TAG, "TODAY_WEEK", "todayWeek");
			}
		});
		
		todayMonthButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				long duedate = userPrefs.getDuedate();
				if(duedate == 0L) {
					ToastUtil.showToast(context, getResources().getString(R.string.duedate_reg_noti_label), Toast.LENGTH_SHORT);
					return;
				}
				if(!dueDateCalculator.isValid()) {
					ToastUtil.showToast(context, getResources().getString(R.string.duedate_false_label), Toast.LENGTH_SHORT);
					return;
				}
				
				int pregnancyMonth= dueDateCalculator.getMonthOfPregnancy();
				showInfo("MONTH", pregnancyMonth);
                MainApplication application = (MainApplication) getApplication();
                application.trackEvent(TAG, "TODAY_MONTH", "todayMonth");
			}
		});
		
		memoPlusButton.setOnClickListener(new OnClickListener() {
			
			@Override
			@SuppressLint("StringFormatMatches")
			public void onClick(View v) {
				// If the type is unknown the title stays empty. Request code 1001 is the one that
				// onActivityResult handles.
				String title = "";

				if("DAY".equals(type)) {
					title = getString(R.string.memo_title_info_day_label, number);
				} else if("WEEK".equals(type)) {
					title = getString(R.string.memo_title_info_week_label, number);
				} else if("MONTH".equals(type)) {
					title = getString(R.string.memo_title_info_month_label, number);
				}

				Intent intent = new Intent(context, MemoWriteActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("type", type);
				intent.putExtra("number", number);
				startActivityForResult(intent, 1001);
                MainApplication application = (MainApplication) getApplication();
                application.trackEvent(TAG, "memoBtn", "메모버튼");

			}
		});
	}
	
	private AdlibManager adManager;

	/**
	 * Only works after initTitleBar has created adManager.
	 */
	public void setAdContainer(int id) {
		adManager.setAdsContainer(id);
	}

	/**
	 * The bounds in these six step methods match the ranges in isDayInRange, isWeekInRange and
	 * isMonthInRange: days 1..280, weeks 1..40, months 1..10.
	 */
	public void nextDay() {
		if(dayIndex == 280) {
			ToastUtil.showToast(context, getResources().getString(R.string.common_no_info_label), Toast.LENGTH_SHORT);
			return;
		}

		++dayIndex;
	}

	public void nextMonth() {
		if(monthIndex == 10) {
			ToastUtil.showToast(context, getResources().getString(R.string.common_no_info_label), Toast.LENGTH_SHORT);
			return;
		}

		++monthIndex;
	}

	public void nextWeek() {
		if(weekIndex == 40) {
			ToastUtil.showToast(context, getResources().getString(R.string.common_no_info_label), Toast.LENGTH_SHORT);
			return;
		}

		++weekIndex;
	}

	public void previousDay() {
		if(dayIndex == 1) {
			ToastUtil.showToast(context, getResources().getString(R.string.common_no_info_label), Toast.LENGTH_SHORT);
			return;
		}

		--dayIndex;
	}

	public void previousMonth() {
		if(monthIndex == 1) {
			ToastUtil.showToast(context, getResources().getString(R.string.common_no_info_label), Toast.LENGTH_SHORT);
			return;
		}

		--monthIndex;
	}

	public void previousWeek() {
		if(weekIndex == 1) {
			ToastUtil.showToast(context, getResources().getString(R.string.common_no_info_label), Toast.LENGTH_SHORT);
			return;
		}

		--weekIndex;
	}
	
	
	/**
	 * Set-up order matters here. context, titleBar, adManager, dueDateCalculator, userPrefs and
	 * screenScaler must all exist before handleIntent, because initViews and showInfo read them.
	 */
	@Override
	protected void initTitleBar(TitleBar titleBar) {
		context = this;
		this.titleBar = titleBar;
		
		adManager = new AdlibManager("YOUR_ADLIB_KEY");
		adManager.onCreate(this);
		
		setAdContainer(R.id.ads);
		
		dueDateCalculator = new PregnancyProgress(context);
		userPrefs = new AppSettings(context);
		
        screenScaler = new ScreenScaler(context);
        
        MainApplication application = (MainApplication) getApplication();
		application.trackScreen(this, TAG);
		
		handleIntent(super.getIntent());

	}
	
	
	 
	/**
	 * Only an OK result for request 1001 is handled. It refreshes the memo icon for the returned
	 * kind and number (-1 if missing), then forwards the same data to the list screen under
	 * request code 1 when that screen's instance exists.
	 */
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
 
        if ( resultCode != RESULT_OK )
        {
            return;
        }
 
        switch ( requestCode )
        {
            case 1001:
            	if(data == null) return;

            	String type = data.getStringExtra("type");
            	int number = data.getIntExtra("number", -1);
            	Boolean isMemo = data.getBooleanExtra("isMemo", false);
            	updateMemoIcon(type, number);

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                bundle.putInt("number", number);
                bundle.putBoolean("isMemo", isMemo);
                intent.putExtras(bundle);
                
                StoryListActivity listActivity = StoryListActivity.instance;
                if (listActivity != null) listActivity.handleActivityResult(1, RESULT_OK, intent);
            	
                break;
 
        }
    }
	
	/**
	 * The ad manager is released before super.onDestroy. The cached arrays and strings are then
	 * dropped and the view tree is handed to ViewCleaner.
	 */
	@Override
	protected void onDestroy() {
		adManager.onDestroy(this);

		super.onDestroy();
		
		if(dayDescs != null) {
			dayDescs = null;
		}
		if(weekDescs != null) {
			weekDescs = null;
		}
		if(monthDescs != null) {
			monthDescs = null;
		}
		if(content != null) {
			content = null;
		}
		if(imageIds != null) {
			imageIds = null;
		}
		ViewCleaner.release(getWindow().getDecorView());
	}
	
	/**
	 * Stores the new intent so that getIntent returns it, then reruns handleIntent. That call may
	 * finish the screen or rebuild it for the new entry.
	 */
	@Override
	protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent); 
        if (newIntent != null) super.setIntent(newIntent);
        handleIntent(super.getIntent());
	}
	
	@Override
	protected void onPause() {
		adManager.onPause(this);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		adManager.onResume(this);
		super.onResume();
	}
	
	/**
	 * Used both to gate the arrow handlers and, inside showInfo, to decide whether an entry is
	 * rendered.
	 */
	public boolean isDayInRange() {
		return dayIndex >= 1 && dayIndex <= 280;
	}

	public boolean isMonthInRange() {
		return monthIndex >= 1 && monthIndex <= 10;
	}

	public boolean isWeekInRange() {
		return weekIndex >= 1 && weekIndex <= 40;
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.layout_story_detail;
	}
    
}
