/*
 * Shows a month calendar and a memo list for day-numbered memos, where a day's number counts up to
 * 280 on the due date stored in AppSettings. initTitleBar finishes the activity when no due date
 * is stored; otherwise it builds the views and opens calendar mode, and the title bar's right
 * button switches between the two modes through viewMode. In calendar mode a CalendarAdapter
 * encodes 42 grid cells as "day.number.flag" strings, and the prev/next buttons swap a freshly
 * built grid into the ViewFlipper while monthOffset tracks which month is shown. Tapping a day or
 * a list row opens MemoWriteActivity with request 1001. On a successful result the visible mode is
 * reloaded and the result is handed on to StoryListActivity's shared instance.
 */
package com.calvemex.android.irangstory.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.rentanix.adlib.AdlibManager;
import com.calvemex.android.irangstory.MainApplication;
import com.calvemex.android.irangstory.R;
import com.calvemex.android.irangstory.util.AppSettings;
import com.calvemex.android.irangstory.util.DateUtils;
import com.calvemex.android.irangstory.util.ResourceHelper;
import com.calvemex.android.irangstory.util.ScreenScaler;
import com.calvemex.android.irangstory.util.StoryDatabase;
import com.calvemex.android.irangstory.util.ViewCleaner;
import com.calvemex.android.irangstory.model.ContentItem;
import com.calvemex.android.irangstory.widget.BaseListAdapter;
import com.calvemex.android.irangstory.widget.BaseTextView;
import com.calvemex.android.irangstory.widget.CalendarHelper;
import com.calvemex.android.irangstory.widget.TitleBar;
import com.calvemex.android.irangstory.widget.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MemoCalendarActivity extends BaseActivity {

    /**
     * Used as the screen and event label for every analytics call in this activity.
     */
    private static final String TAG = MemoCalendarActivity.class.getSimpleName();

    private BaseTextView currentMonthView;
    private LinearLayout monthLayout;
    private LinearLayout calendarLayout;
    private LinearLayout listLayout;

    private ImageView prevMonthButton;
    private ImageView nextMonthButton;

    private AdlibManager adManager;
    private ScreenScaler dimenHelper;
    private AppSettings prefs;
    private boolean isKorean;

    /**
     * Holds either "calendar" or "listview"; the title bar button and onActivityResult both branch
     * on it to decide what to rebuild.
     */
    private String viewMode = "calendar";

    private TitleBar titleBar;
    private GridView gridView = null;
    private CalendarAdapter calendarAdapter = null;

    private MemoListAdapter listAdapter = null;
    private ViewFlipper flipper = null;
    private ListView listView = null;
    /**
     * Months away from today's month for the grid on screen; each prev/next tap changes it by one.
     */
    private int monthOffset = 0;
    private int baseOffset = 0;
    private int todayYear = 0;
    private int todayMonth = 0;
    private int todayDay = 0;
    private String todayDate = "";
    private BaseTextView emptyView;
    /**
     * Scaled in setupCalendar from 100 and 102.85 design units; the width goes to createGridView
     * and the height to every calendar cell.
     */
    private int cellHeight = 0;
    private int cellWidth = 0;
    private int numColumns = 7;
    /**
     * Passed as the index of the current grid; nothing here changes it, so a new grid always goes
     * in at position 1, right after the single existing grid.
     */
    private int flipIndex = 0;
    private Context context;

    /**
     * Due date in epoch millis, copied from AppSettings by setupCalendar; getDayNumber measures
     * each cell's distance from it.
     */
    private long startMillis;

    /**
     * Written by each CalendarAdapter constructor as the folded year, the folded month and today's
     * day, then parsed back to ints for setMonth.
     */
    private String yearText = "";
    private String monthValue = "";
    private String todayDayText = "";

    /**
     * Builds an empty seven-column grid whose item clicks open the memo editor for the tapped day;
     * callers attach the adapter and add the grid to the flipper. The listener reads the
     * calendarAdapter field at click time, so it always uses the newest adapter.
     */
    private void createGridView() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        gridView = new GridView(this);
        gridView.setNumColumns(numColumns);
        gridView.setColumnWidth(cellWidth);
        gridView.setGravity(Gravity.CENTER_VERTICAL);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setVerticalSpacing(1);
        gridView.setHorizontalSpacing(1);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int number, long arg3) {
                // The two bounds reduce to skipping positions before firstWeekday or after
                // firstWeekday + daysInMonth - 1. Example: firstWeekday 3 and a 30-day month keep
                // positions 3 through 32.
                int gridStartNumber = calendarAdapter.getRowEnd();
                int gridEndNumber = calendarAdapter.getLastIndex() - 7;
                // 해당 월의 일자가 아닌 칸은 처리X
                if( gridStartNumber > number + numColumns || number > gridEndNumber ) {
                    return;
                }

                String cell = calendarAdapter.getCell(number);
                if( TextUtils.isEmpty(cell) ) {
                    return;
                }

                // A cell looks like "15.270.N": day of month, day number (or -1 outside the
                // 280-day window), and Y or N for an existing memo.
                String dayString = cell.split("\\.")[0];
                String numString = cell.split("\\.")[1];
                String isMemo = cell.split("\\.")[2];

                // A -1 number means the date lies before day 1 or after the due date, so no memo
                // can be attached to it.
                if( TextUtils.isEmpty(numString) || Integer.valueOf(numString) == -1 ) {
                    ToastUtil.showToast(context, getString(R.string.memo_invalid_day_label), Toast.LENGTH_SHORT);
                    return;
                }

                String currentYear = calendarAdapter.getYearStr();
                String currentMonth = calendarAdapter.getMonthStr();

                // Calendar.getInstance keeps the current time of day and set takes a 0-based
                // month, hence the minus one; only the date part reaches dateInfo.
                Calendar currentCalendar = Calendar.getInstance();
                currentCalendar.set(Integer.valueOf(currentYear), Integer.valueOf(currentMonth) - 1, Integer.valueOf(dayString));
                String dateInfo = DateUtils.formatDate("yyyy.MM.dd", currentCalendar.getTimeInMillis());
                Intent intent = new Intent(context, MemoWriteActivity.class);
                // Sends type "DAY" and the day number as an int under "number", the same extras
                // the list rows send, so both routes edit the same memo.
                intent.putExtra("title", getString(R.string.memo_title_info_label, numString, dateInfo));
                intent.putExtra("type", "DAY");
                intent.putExtra("number", Integer.valueOf(numString));
                // Request 1001 makes onActivityResult refresh the visible view when the editor
                // returns RESULT_OK.
                startActivityForResult(intent, 1001);

                ((MainApplication) getApplication()).trackEvent(TAG, "memoBtn", "메모버튼");
            }
        });
        gridView.setLayoutParams(params);
    }

    /**
     * monthOffset is raised before the adapter is built, and setMonthTitle reads the new
     * calendarAdapter, so the title matches the grid sliding in.
     */
    private void showNextMonth(int currentFlipIndex) {
        createGridView();
        monthOffset++;
        calendarAdapter = new CalendarAdapter(context, monthOffset, baseOffset, todayYear, todayMonth, todayDay);
        gridView.setAdapter(calendarAdapter);
        setMonthTitle(currentMonthView);
        // Inserted right after the current grid so showNext lands on it; removeViewAt(0) then
        // drops the old grid, leaving one child in the flipper.
        flipper.addView(gridView, currentFlipIndex+1);
        flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
        flipper.showNext();
        flipper.removeViewAt(0);
    }

    private void showPreviousMonth(int currentFlipIndex) {
        createGridView();
        monthOffset--;
        calendarAdapter = new CalendarAdapter(context, monthOffset, baseOffset, todayYear, todayMonth, todayDay);
        gridView.setAdapter(calendarAdapter);
        setMonthTitle(currentMonthView);
        flipper.addView(gridView, currentFlipIndex + 1);
        flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
        // With the old grid at index 0 and the new one at 1, showPrevious wraps from index 0
        // around to the last child, so it still shows the new grid before the old one is removed.
        flipper.showPrevious();
        flipper.removeViewAt(0);
    }

    /**
     * The button label names the mode the next tap will open, not the current one.
     */
    private void showCalendarView() {
        titleBar.setRightBtnTxt("리스트");
        viewMode = "calendar";
        calendarLayout.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.GONE);
        setupCalendar();
    }

    /**
     * Needs titleBar, dimenHelper and context, which initTitleBar sets before calling this.
     */
    @SuppressLint("SimpleDateFormat")
    private void initViews() {
        titleBar.setType("rightCommon");
        dimenHelper.setViewHeight(titleBar, 100);
        titleBar.setTitle(getString(R.string.title_memo_label));
        titleBar.setBackgroundColor(ResourceHelper.getColor(context, R.color.color_purple));

        calendarLayout = (LinearLayout) findViewById(R.id.layout_calendar);
        listLayout = (LinearLayout) findViewById(R.id.layout_list);

        titleBar.setRightBtnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any other viewMode value leaves the button without effect.
                if ("calendar".equals(viewMode)) {
                    showListView();
                } else if ("listview".equals(viewMode)) {
                    showCalendarView();
                }
            }
        });

        monthLayout = (LinearLayout) findViewById(R.id.layout_month);
        currentMonthView = (BaseTextView) findViewById(R.id.currentMonth);

        // Calendar mode has to be built first, because setupCalendar sets isKorean, which
        // setTodayMonthTitle reads in list mode.
        showCalendarView();
    }

    private void showListView() {
        titleBar.setRightBtnTxt("캘린더");
        viewMode = "listview";
        calendarLayout.setVisibility(View.GONE);
        listLayout.setVisibility(View.VISIBLE);
        loadListView();
    }

    /**
     * Reads today's date and the due date, sizes the header rows, wires the month buttons and puts
     * one grid for monthOffset into the flipper. It runs on every switch to calendar mode and
     * after each saved memo, so the button listeners are set again each time.
     */
    private void setupCalendar() {
        isKorean = TextUtils.equals(Locale.getDefault().getLanguage(), "ko");
        Date nowTime = new Date();
        // The unpadded pattern splits on "-" into year, a 1-based month and day, matching the
        // 1-based month CalendarAdapter expects.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
        todayDate = sdf.format(nowTime);
        todayYear = Integer.parseInt(todayDate.split("-")[0]);
        todayMonth = Integer.parseInt(todayDate.split("-")[1]);
        todayDay = Integer.parseInt(todayDate.split("-")[2]);
        cellHeight = dimenHelper.scaleHeight(100.0f);
        cellWidth = dimenHelper.scaleWidth(102.85f);

        // This local shadows the prefs field; both read the same stored due date.
        AppSettings prefs = new AppSettings(context);
        if( prefs.getDuedate() != 0 ) {
            startMillis = prefs.getDuedate();
        }

        // 주차, 월 표시줄 높이 설정
        int calendarDlgHeight = dimenHelper.scaleHeight(80.0f);
        LinearLayout weekLayout = (LinearLayout) findViewById(R.id.layout_week);
        LayoutParams monthDlgLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, calendarDlgHeight);
        monthLayout.setLayoutParams(monthDlgLayoutParams);
        weekLayout.setLayoutParams(monthDlgLayoutParams);

        prevMonthButton = (ImageView) findViewById(R.id.prevMonth);
        nextMonthButton = (ImageView) findViewById(R.id.nextMonth);

        prevMonthButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ((MainApplication) getApplication()).trackEvent(TAG, "PREV_MONTH", "PrevMonth");
                showPreviousMonth(flipIndex);
            }

        });

        nextMonthButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ((MainApplication) getApplication()).trackEvent(TAG, "NEXT_MONTH", "NextMonth");
                showNextMonth(flipIndex);
            }

        });

        flipper = (ViewFlipper) findViewById(R.id.flipper);
        // Clears earlier grids, because this runs again on every switch back to the calendar and
        // after a memo is saved. monthOffset is kept, so the same month stays on
        // screen.
        flipper.removeAllViews();
        // Built before createGridView, and setMonthTitle below reads the year and month this
        // adapter fills in.
        calendarAdapter = new CalendarAdapter(context, monthOffset, baseOffset, todayYear, todayMonth, todayDay);
        createGridView();
        gridView.setAdapter(calendarAdapter);
        flipper.addView(gridView, 0);
        setMonthTitle(currentMonthView);
    }

    @SuppressLint("StringFormatMatches")
    private void loadListView() {
        setTodayMonthTitle(currentMonthView);
        listView = (ListView) findViewById(R.id.listview);
        listView.setDivider(null);
        emptyView = (BaseTextView) findViewById(R.id.emptyview);
        listAdapter = new MemoListAdapter(context, 4, listView);
        listAdapter.clear();

        StoryDatabase database = new StoryDatabase(context);
        database.open();
        ArrayList<ContentItem> dayMemoList = database.getMemosByType("DAY");
        database.close();

        for (int i = 0; i < dayMemoList.size(); i++) {
            ContentItem contentItem = dayMemoList.get(i);
            int number = contentItem.getNumber();
            // Reverses getDayNumber: number 270 gives currentDay 10, so the shown date is the due
            // date minus 10 days; number 280 is the due date itself.
            int currentDay = 280 - number;
            long duedateMillis = prefs.getDuedate();

            // Without a due date the memo keeps its stored title.
            if( duedateMillis != 0 ) {
                Calendar currentCalendar = Calendar.getInstance();
                currentCalendar.setTimeInMillis(duedateMillis);

                currentCalendar.add(Calendar.DAY_OF_MONTH, -currentDay);
                String dateInfo = DateUtils.formatDate("yyyy.MM.dd", currentCalendar.getTimeInMillis());

                contentItem.setTitle(getString(R.string.today_info_row_done_label, number, dateInfo));
            }
            listAdapter.addItem(contentItem);
        }

        listView.setAdapter(listAdapter.getAdapter());
        // The empty label takes the list's place when no DAY memos are stored.
        if (listAdapter.isEmpty()) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the adapter's year and month: a numeric month in Korean, otherwise the month_eng entry
     * at month - 1. fillCells sets these strings only while walking in-month cells.
     */
    public void setMonthTitle(TextView txtTitle) {
        String yearString = "";
        String monthString = "";
        if( isKorean ) {
            yearString = calendarAdapter.getYearStr();
            monthString = calendarAdapter.getMonthStr();
        } else {
            String[] monthArray = getResources().getStringArray(R.array.month_eng);
            yearString = calendarAdapter.getYearStr();
            monthString = monthArray[Integer.valueOf(calendarAdapter.getMonthStr()) - 1];
        }

        String dateString = getString(R.string.memo_calender_ym_label, yearString, monthString);
        txtTitle.setText(dateString);
    }

    /**
     * Same format as setMonthTitle but taken from the device clock; Calendar.MONTH is 0-based, so
     * the numeric form adds one and the name array is indexed directly.
     */
    @SuppressLint("StringFormatMatches")
    public void setTodayMonthTitle(TextView txtTitle) {
        Calendar calendar = Calendar.getInstance();

        int yearValue;
        String monthString = "";
        if( isKorean ) {
            yearValue = calendar.get(Calendar.YEAR);
            monthString = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        } else {
            String[] monthArray = getResources().getStringArray(R.array.month_eng);
            yearValue = calendar.get(Calendar.YEAR);
            monthString = monthArray[calendar.get(Calendar.MONTH)];
        }

        String dateString = getString(R.string.memo_calender_ym_label, yearValue, monthString);
        txtTitle.setText(dateString);
    }

    /**
     * List rows for DAY memos; tapping a row reopens the editor for that memo's day number.
     * inflater, screenScaler and context come from BaseListAdapter.
     */
    private class MemoListAdapter extends BaseListAdapter<ContentItem> {

        public MemoListAdapter(Context context, int pageCount, AbsListView listView) {
            super(context, pageCount, listView);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view = convertView;
            // Holder reuse: child views are looked up once per inflated row and cached in the
            // view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.layout_list_row, null);
                holder.titleView = (BaseTextView) view.findViewById(R.id.title_name);
                holder.descView = (BaseTextView) view.findViewById(R.id.desc_name);

                view.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, screenScaler.scaleHeight(180.0f)));
                view.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final ContentItem item = getItem(position);
            if (item == null) {
                return view;
            }

            holder.titleView.setText(item.getTitle());
            holder.descView.setText(item.getContent());
            view.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    int number = item.getNumber();
                    // Recomputes the date from the due date at click time instead of parsing the
                    // row title, using the same conversion as loadListView.
                    int currentDay = 280 - number;

                    Calendar currentCalendar = Calendar.getInstance();
                    currentCalendar.setTimeInMillis(prefs.getDuedate());

                    currentCalendar.add(Calendar.DAY_OF_MONTH, -currentDay);
                    String dateInfo = DateUtils.formatDate("yyyy.MM.dd", currentCalendar.getTimeInMillis());

                    Intent intent = new Intent(MemoListAdapter.this.context, MemoWriteActivity.class);
                    intent.putExtra("title", getString(R.string.memo_title_info_label, number, dateInfo));
                    intent.putExtra("type", "DAY");
                    intent.putExtra("number", Integer.valueOf(number));
                    startActivityForResult(intent, 1001);

                    ((MainApplication) getApplication()).trackEvent(TAG, "memoBtn", "메모버튼");
                }
            });
            return view;
        }

        class ViewHolder {
            BaseTextView titleView;
            BaseTextView descView;
        }

    }

    public void setAdsContainerId(int id) {
        adManager.setAdsContainer(id);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_memo_calendar;
    }

    /**
     * Stores context and title bar, starts ads, creates the scaler and settings, then either
     * finishes for a missing due date or builds the views. The return after finish keeps initViews
     * and screen tracking from running.
     */
    @Override
    protected void initTitleBar(TitleBar titleBar) {
        context = this;
        this.titleBar = titleBar;

        // Created before the due-date check, so an early finish still leaves adManager set for the
        // lifecycle calls below.
        adManager = new AdlibManager("YOUR_ADLIB_API_KEY");
        adManager.onCreate(this);
        setAdsContainerId(R.id.ads);

        dimenHelper = new ScreenScaler(context);
        prefs = new AppSettings(context);

        if (prefs.getDuedate() == 0) {
            ToastUtil.showToast(context, getResources().getString(R.string.preprocess_unknown), Toast.LENGTH_SHORT);
            finish();
            return;
        }

        initViews();

        ((MainApplication)getApplication()).trackScreen(this, TAG);
    }

    /**
     * Holds one month as 42 encoded cells (six rows of seven): the previous month's last days, the
     * month itself and the next month's first days. All work, including the database read, happens
     * in the constructor through setMonth, so a new instance is made for each month shown.
     */
    public class CalendarAdapter extends BaseAdapter {

        private boolean leapYear = false;
        private int daysInMonth = 0;
        private int firstWeekday = 0;
        private int daysInPrevMonth = 0;
        /**
         * getView splits every entry on "." into three parts, so each entry must keep the
         * day.number.flag shape.
         */
        private String[] cells = new String[42];
        private CalendarHelper calendarHelper = null;
        private Context context;
        /**
         * Grid position of today, or -1 when today is not in this month.
         */
        private int selectedIndex = -1;
        private String yearStr = "";
        private String monthStr = "";

        public CalendarAdapter(Context context, int monthOffset, int baseOffSet, int todayYear, int todayMonth, int todayDay) {
            this.context = context;
            calendarHelper = new CalendarHelper();

            // monthOffset counts months from today's month and is folded into a
            // real year and month here. Java division and remainder truncate toward zero, so each
            // sign of calMonth needs its own branch. Example with today in November: offset 1
            // gives calMonth 12, which is month 12 of this year; offset 2 gives 13, which is month
            // 1 of next year.
            int calMonth = todayMonth + monthOffset;
            int realYear = 0;
            int realMonth = 1;

            if( calMonth > 0 ) {
                realMonth = calMonth % 12;
                if( realMonth == 0 ) {
                    realMonth = 12;
                    realYear = todayYear + (calMonth / 12) - 1;
                } else {
                    realYear = todayYear + (calMonth / 12);
                }
            } else {
                // Non-positive case: calMonth 0 gives month 12 of last year, -1 gives month 11 of
                // last year, and -12 gives month 12 two years back.
                realYear = (todayYear - 1) + (calMonth / 12);
                realMonth = 12 + (calMonth % 12);

                if( realMonth == 12 ) {
                    realMonth = 12;
                } else {
                    realMonth = realMonth % 12;
                }
            }

            // These write the activity's fields, not the adapter's, and are parsed straight back
            // for setMonth.
            yearText = String.valueOf(realYear);
            monthValue = String.valueOf(realMonth);
            todayDayText = String.valueOf(todayDay);

            setMonth(Integer.parseInt(yearText), Integer.parseInt(monthValue));
        }

        /**
         * Fills all 42 cells in one pass after setMonth has set firstWeekday, daysInMonth and
         * daysInPrevMonth. Memos are matched by day number only, so a memo appears on whichever
         * date maps to its number under the current due date.
         */
        private void fillCells(int year, int month) {
            StoryDatabase database = new StoryDatabase(MemoCalendarActivity.this.context);
            database.open();
            ArrayList<ContentItem> dayMemoList = database.getMemoIndexes("DAY");
            database.close();

            for (int i = 0; i < cells.length; i++) {
                if (i < firstWeekday) {
                    // Example: firstWeekday 3 after a 30-day month gives 28, 29 and 30 at
                    // positions 0 to 2, all marked -1 and N.
                    int nextDay = daysInPrevMonth - firstWeekday + i + 1;
                    cells[i] = nextDay + ".-1.N";
                } else if (i < firstWeekday + daysInMonth) {
                    String dateString = String.valueOf(i - firstWeekday + 1);
                    cells[i] = dateString;
                    // Remembers today's position so getView can highlight it.
                    if( (todayYear == year) && (todayMonth == month) && (todayDay == Integer.valueOf(dateString)) ) {
                        selectedIndex = i;
                    }

                    // Set on every in-month cell; the values left behind are this month's, read by
                    // the title and the click handler.
                    setYearStr(String.valueOf(year));
                    setMonthStr(String.valueOf(month));

                    // 해당 일자를 identifier값으로 변경
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(year, month - 1, Integer.valueOf(dateString));
                    // Zeroes the time of day so the distance to the due date is counted from
                    // midnight.
                    calendar.set(Calendar.AM_PM, 0);
                    calendar.set(Calendar.HOUR, 0);
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);

                    long millis = calendar.getTimeInMillis();
                    int index = getDayNumber(millis);

                    boolean isDayMemo = false;
                    if( index != -1 ) {
                        // Linear scan over the stored memo indexes until one carries this day
                        // number.
                        for( int num=0; num<dayMemoList.size(); num++ ) {
                            int number = dayMemoList.get(num).getNumber();
                            if( index == number ) {
                                isDayMemo = true;
                                break;
                            }
                        }
                    }
                    if( isDayMemo ) {
                        // 해당일에 메모가 등록된 경우
                        cells[i] = dateString + "." + index + "." + "Y";
                    } else {
                        // 해당일에 메모가 존재하지 않는 경우
                        cells[i] = dateString + "." + index + "." + "N";
                    }
                } else {
                    // The next month's days, numbered from 1; with firstWeekday 3 and 30 days,
                    // position 33 becomes 1.
                    int nextDay = i - (firstWeekday + daysInMonth) + 1;
                    cells[i] = nextDay + ".-1.N";
                }
            }

            database.close();
        }

        /**
         * Takes a 1-based month; CalendarHelper supplies month length, first column and the
         * previous month's length before the cells are filled.
         */
        public void setMonth(int year, int month) {
            leapYear = calendarHelper.isLeapYear(year);
            daysInMonth = calendarHelper.getDaysInMonth(leapYear, month);
            firstWeekday = calendarHelper.getFirstWeekday(year, month);
            daysInPrevMonth = calendarHelper.getDaysInMonth(leapYear, month - 1);
            fillCells(year, month);
        }

        public String getCell(int position) {
            return cells[position];
        }

        /**
         * Maps a date to a day number from 1 to 280, where 280 is the due date and 1 is 279 days
         * earlier; dates outside that window give -1. Example: a date 10 days before the due date
         * gives day 10 and returns 270.
         */
        public int getDayNumber(long time) {
            int startIndex = -1;

            long difference = startMillis - time;
            int day = ((int) ((startMillis - time) / (1000L * 60 * 60 * 24)));
            // The division truncates toward zero, so a date less than a day after the due date
            // also yields 0; the negative difference catches that case and returns -1.
            if( day > 279 || day < 0 || (day == 0 && difference < 0) ) {
                return startIndex;
            }

            return 279 - day + 1;
        }

        public int getLastIndex() {
            // One past the last in-month position plus 6; the click handler subtracts 7 to get the
            // last in-month position.
            return firstWeekday + daysInMonth + 7 - 1;
        }

        public String getMonthStr() {
            return monthStr;
        }

        public String getYearStr() {
        	return yearStr;
        }

        public int getRowEnd() {
            // Compared in the click handler against position + numColumns, so the 7 cancels and
            // the test is position < firstWeekday.
            return firstWeekday + 7;
        }

        public void setMonthStr(String monthStr) {
            this.monthStr = monthStr;
        }

        public void setYearStr(String yearStr) {
            this.yearStr = yearStr;
        }

        @Override
        public int getCount() {
            // Always 42, whatever the month's length.
            return cells.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself; cell text is read through getCell.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Renders one cell: the day label, the day number for day 1 and multiples of 5, the memo
         * icon for Y, column colors, the today highlight and gray for other months. The height is
         * reset on every call so recycled views also take cellHeight.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.layout_memo_calendar_row, null);
            }

            view.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, cellHeight));

            BaseTextView dayText = (BaseTextView) view.findViewById(R.id.cell_day_num);
            BaseTextView itemText = (BaseTextView) view.findViewById(R.id.cell_event_num);
            ImageView memoImage = (ImageView) view.findViewById(R.id.memo_img);

            String positionDay = cells[position].split("\\.")[0];
            String positionCell = cells[position].split("\\.")[1];
            String isDayMemo = cells[position].split("\\.")[2];

            dayText.setText(positionDay);

            itemText.setVisibility(View.INVISIBLE);
            itemText.setText("");

            // 일차 번호는 1일째와 5의 배수일 때만 표시
            if( ! "-1".equals(positionCell) ) {
	            try {
	            	int index = Integer.parseInt(positionCell);
	            	if( index%5 == 0 || index == 1 ) {
	            		itemText.setText(positionCell);
	            		itemText.setVisibility(View.VISIBLE);
	            	}
	            } catch(NumberFormatException ne) {
	            }
            }

            // 해당 일자에 메모가 등록된 경우: memoImage 보이기
            if( ! "-1".equals(positionCell) && "Y".equals(isDayMemo) ) {
                memoImage.setVisibility(View.VISIBLE);
            } else {
                memoImage.setVisibility(View.INVISIBLE);
            }

            // 해당 월의 일자인 경우
            if( (position < (firstWeekday + daysInMonth) && position >= firstWeekday) ) {
                dayText.setTextColor(Color.BLACK);
                // (position + 1) % 7 is 1 in the first column and 0 in the seventh, which get red
                // and blue text.
                int currentPos = (position+1) % 7;
                if( currentPos == 1 ) {
                    dayText.setTextColor(Color.parseColor("#ff3300"));
                }
                if( currentPos == 0 ) {
                    dayText.setTextColor(Color.parseColor("#177ed6"));
                }
                if( selectedIndex == position ) {
                	// Today's cell gets the green background and faux-bold text.
                	view.setBackgroundResource(R.drawable.bg_diary_date_green_cell);
                	dayText.setPaintFlags(dayText.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
                } else {
                	view.setBackgroundResource(R.drawable.selector_diary_normal_cell);
                }
            } else {
                dayText.setTextColor(Color.GRAY);
                view.setBackgroundResource(R.drawable.bg_diary_date_dim_cell);
            }
            return view;
        }
    }

    /**
     * Reloads the visible mode when the editor returns RESULT_OK, then passes the editor's type,
     * number and isMemo extras to StoryListActivity's shared instance as request 1. The reload
     * runs before the null-data check, so it happens even when the editor returns no extras.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if( resultCode != RESULT_OK ) {
            return;
        }

        switch( requestCode ) {
        case 1001 :
            if( "calendar".equals(viewMode) ) {
                setupCalendar();
            } else {
                loadListView();
            }
            if( data == null ) {
                return;
            }

            String type = data.getStringExtra("type");
            // -1 and false are passed on when the editor leaves these extras out.
            int number = data.getIntExtra("number", -1);
            Boolean isMemo = data.getBooleanExtra("isMemo", false);
            Intent intent = new Intent();

            Bundle args = new Bundle();
            args.putString("type", type);
            args.putInt("number", number);
            args.putBoolean("isMemo", isMemo);
            intent.putExtras(args);

            StoryListActivity activity = StoryListActivity.instance;
            // Nothing is passed on when no StoryListActivity instance is held.
            if( activity != null ) {
                activity.handleActivityResult(1, RESULT_OK, intent);
            }

            break;
        }
    }

    @Override
    protected void onDestroy() {
        adManager.onDestroy(this);
        super.onDestroy();

        ViewCleaner.release(getWindow().getDecorView());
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

}
