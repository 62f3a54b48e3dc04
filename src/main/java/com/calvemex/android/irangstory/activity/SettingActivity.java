/*
 * Runs a settings screen for a due date, a baby nickname, a daily alarm switch and time, and links
 * to other screens, the store, email and app info. Values live in AppSettings, and the rows are
 * redrawn from it in onResume and by a preference listener on the due-date, alarm-enabled and
 * nickname keys; the alarm time row is redrawn directly after saving. Moving the due date to
 * another day wipes every diary memo and tells the story list screen. Due date and nickname edits
 * reschedule a daily notification update, and alarm edits reschedule or cancel a separate
 * broadcast alarm.
 */
package com.calvemex.android.irangstory.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import com.calvemex.android.irangstory.MainApplication;
import com.calvemex.android.irangstory.R;
import com.calvemex.android.irangstory.util.StoryDatabase;
import com.calvemex.android.irangstory.util.DailyAlarmScheduler;
import com.calvemex.android.irangstory.util.ViewCleaner;
import com.calvemex.android.irangstory.util.ScreenScaler;
import com.calvemex.android.irangstory.util.AlarmScheduler;
import com.calvemex.android.irangstory.util.AppSettings;
import com.calvemex.android.irangstory.util.ResourceHelper;
import com.calvemex.android.irangstory.receiver.NotificationUpdateReceiver;
import com.calvemex.android.irangstory.receiver.StoryBroadcastReceiver;
import com.calvemex.android.irangstory.widget.BaseEditText;
import com.calvemex.android.irangstory.widget.BaseTextView;
import com.calvemex.android.irangstory.widget.SwitchButton;
import com.calvemex.android.irangstory.widget.TitleBar;
import com.calvemex.android.irangstory.widget.CustomDialog;
import com.calvemex.android.irangstory.widget.PopupCallback;
import com.calvemex.android.irangstory.widget.PopupManager;
import com.calvemex.android.irangstory.widget.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Every row click goes through the single onClick below, so each clickable row's id needs a case
 * there.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = SettingActivity.class.getSimpleName();
    LinearLayout dueDateLayout;
    LinearLayout nicknameLayout;
    LinearLayout alarmUseLayout;
    LinearLayout alarmTimeLayout;
    LinearLayout devStoryLayout;
    LinearLayout emailLayout;
    LinearLayout appInfoLayout;
    SwitchButton alarmSwitch;
    BaseTextView dueDateLabel;
    BaseTextView nicknameLabel;
    BaseTextView alarmTimeLabel;
    BaseTextView dueDateText;
    BaseTextView nicknameText;
    BaseTextView alarmTimeText;
    BaseTextView moreAppText;
    /**
     * Style resource id shared by the date and time pickers; set in initViews.
     */
    private int pickerTheme;
    private AlarmManager alarmManager;
    /**
     * Broadcast to StoryBroadcastReceiver that scheduleAlarm reschedules and cancelAlarm cancels;
     * it is null until initViews runs.
     */
    private PendingIntent alarmIntent;
    /**
     * Set to this activity in initTitleBar before initViews runs, because initViews and every
     * later dialog and database call use it.
     */
    private Context context;
    private TitleBar titleBar;
    private AppSettings settings;
    private ScreenScaler densityConverter;
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;
    /**
     * Holds the popup currently shown so it can be dismissed before a new one replaces it.
     */
    private CustomDialog dialog;

    /**
     * Checks a picked due date, clears the diary if the day changed, stores the date and
     * reschedules the daily notification update.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            // Now is captured before calendarPick, and calendarPick keeps the current time of day.
            // Picking today therefore lands a little after calendarNow and is accepted.
            Calendar calendarNow = Calendar.getInstance();
            Calendar calendarPick = Calendar.getInstance();
            // Only year, month and day are replaced, so the stored value carries the time of day
            // at which OK was pressed, not midnight.
            calendarPick.set(year, monthOfYear, dayOfMonth);

            Calendar calendarFuture = Calendar.getInstance();
            // Upper bound is 280 days ahead. calendarFuture is built after calendarPick, so
            // picking exactly the 280th day passes and the 281st day is rejected.
            calendarFuture.add(Calendar.DATE, 280);

            if (calendarPick.before(calendarNow)) {
                ToastUtil.showToast(SettingActivity.this.context, SettingActivity.this.getResources().getString(R.string.duedate_before_check_label), Toast.LENGTH_SHORT);
                return;
            }

            if (calendarPick.after(calendarFuture)) {
                ToastUtil.showToast(SettingActivity.this.context, SettingActivity.this.getResources().getString(R.string.duedate_false_label), Toast.LENGTH_SHORT);
                return;
            }

            Calendar c = Calendar.getInstance();

            // With no stored date (0), the comparison below uses today. Picking today on a first
            // setup then clears nothing.
            if (SettingActivity.this.settings.getDuedate() != 0) {
                c.setTimeInMillis(SettingActivity.this.settings.getDuedate());
            }

            int dateYear = c.get(Calendar.YEAR);
            int dateMonth = c.get(Calendar.MONTH);
            int dateDay = c.get(Calendar.DAY_OF_MONTH);

            // Only the calendar day is compared, so re-picking the stored day keeps the memos even
            // though the stored millis are replaced below.
            if (dateYear == year && dateMonth == monthOfYear && dateDay == dayOfMonth) {
                // 변경사항 없이 OK 선택한 경우
            } else {
                //전체 임신일기 삭제
                StoryDatabase db = new StoryDatabase(SettingActivity.this.context);
                db.open();
                db.clearMemo();
                db.close();

                // The list screen is reached through its static instance and is sent request code
                // 2 with RESULT_OK. Nothing is sent when that screen is not alive.
                StoryListActivity recentActivity = StoryListActivity.instance;

                if (recentActivity != null) {
                    recentActivity.handleActivityResult(2, Activity.RESULT_OK, null);
                }
            }

            // No refresh call here: the due-date row updates only through the preference listener
            // registered in onResume.
            SettingActivity.this.settings.setDuedate(calendarPick.getTimeInMillis());

            // Request code 0 is also used for alarmIntent, but the two intents name different
            // receivers, so they are separate PendingIntents.
            DailyAlarmScheduler dailyScheduler = new DailyAlarmScheduler(SettingActivity.this.context, PendingIntent.getBroadcast(SettingActivity.this.context, 0, new Intent(SettingActivity.this.context, NotificationUpdateReceiver.class), 0));
            dailyScheduler.scheduleDaily();
        }
    };

    private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            SettingActivity.this.saveAlarmTime(hourOfDay, minute);
        }
    };

    /**
     * Hour and minute have no listener key, so the row is refreshed by hand before the alarm is
     * rescheduled with the new time.
     */
    private void saveAlarmTime(int hour, int minute) {
        this.settings.setAlarmHour(hour);
        this.settings.setAlarmMinute(minute);
        refreshAlarmTime();
        scheduleAlarm();
    }

    /**
     * When the alarm is off, the time row is disabled so it takes no clicks, and it is greyed out.
     * When the alarm is on, it is enabled with the normal colours.
     */
    private void refreshAlarmState() {
        try {
            boolean alarmEnabled = this.settings.isAlarmEnabled();

            if (alarmEnabled) {   //ON
                alarmTimeLayout.setEnabled(true);
                alarmTimeLabel.setTextColor(ResourceHelper.getColor(SettingActivity.this.context, R.color.color_333333));
                alarmTimeText.setTextColor(ResourceHelper.getColor(SettingActivity.this.context, R.color.color_597E17));
            } else {   //OFF
                alarmTimeLayout.setEnabled(false);
                alarmTimeLabel.setTextColor(ResourceHelper.getColor(SettingActivity.this.context, R.color.color_cccccc));
                alarmTimeText.setTextColor(ResourceHelper.getColor(SettingActivity.this.context, R.color.color_cccccc));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty or null nickname shows the registration prompt in grey and blanks the value;
     * otherwise it shows the title and the name in the accent colour.
     */
    private void refreshNickname() {

        try {
            if (!TextUtils.isEmpty(this.settings.getBabyNickname())) {      //등록한 사람

                nicknameLabel.setText(getString(R.string.baby_nickname_dialog_title));
                nicknameLabel.setTextColor(ResourceHelper.getColor(SettingActivity.this.context, R.color.color_333333));
                nicknameText.setText(this.settings.getBabyNickname());
                nicknameText.setTextColor(ResourceHelper.getColor(SettingActivity.this.context, R.color.color_597E17));

            } else {    //등록 안한 사람

                nicknameLabel.setText(getString(R.string.baby_nickname_reg_label));
                nicknameLabel.setTextColor(ResourceHelper.getColor(SettingActivity.this.context, R.color.color_cccccc));
                nicknameText.setText("");
                nicknameText.setTextColor(ResourceHelper.getColor(SettingActivity.this.context, R.color.color_cccccc));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A stored due date of 0 means none is set and shows the grey registration prompt. Any other
     * value is formatted as a date, for example 2024.03.07.
     */
    private void refreshDueDate() {

        try {
            if (this.settings.getDuedate() != 0) {      //등록한 사람

                Date dateObj = new Date();
                dateObj.setTime(this.settings.getDuedate());
                SimpleDateFormat sf = new SimpleDateFormat("yyyy.MM.dd");

                dueDateLabel.setText(getString(R.string.duedate_label));
                dueDateLabel.setTextColor(ResourceHelper.getColor(SettingActivity.this.context, R.color.color_333333));
                dueDateText.setText(sf.format(dateObj));
                dueDateText.setTextColor(ResourceHelper.getColor(SettingActivity.this.context, R.color.color_597E17));

            } else {    //등록 안한 사람

                dueDateLabel.setText(getString(R.string.duedate_reg_label));
                dueDateLabel.setTextColor(ResourceHelper.getColor(SettingActivity.this.context, R.color.color_cccccc));
                dueDateText.setText("");
                dueDateText.setTextColor(ResourceHelper.getColor(SettingActivity.this.context, R.color.color_cccccc));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshAlarmTime() {

        try {
            int alarmHour = this.settings.getAlarmHour();
            int alarmMinute = this.settings.getAlarmMinute();

            // Pads both parts, so hour 7 and minute 5 display as 07:05.
            this.alarmTimeText.setText(String.format("%s:%s", SettingActivity.twoDigit(alarmHour), SettingActivity.twoDigit(alarmMinute)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels only the StoryBroadcastReceiver alarm; the daily notification update scheduled
     * elsewhere is left in place.
     */
    private void cancelAlarm() {
        this.alarmManager.cancel(this.alarmIntent);
    }

    /**
     * Opens a 24-hour picker preset to the stored hour and minute; the result goes to
     * timeSetListener.
     */
    private void showAlarmTimePicker() {
        (new TimePickerDialog(context, this.pickerTheme, timeSetListener,
                this.settings.getAlarmHour(), this.settings.getAlarmMinute(), true)).show();
    }

    /**
     * Passes this activity and the shared alarmIntent to AlarmScheduler, which reschedules from
     * the stored settings.
     */
    private void scheduleAlarm() {
        (new AlarmScheduler(this, this.alarmIntent)).reschedule();
    }

    /**
     * Edits the nickname in an inflated text field that starts with the stored value.
     */
    private void showNicknameDialog() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_baby_nickname, null);
        final BaseEditText nicknameInput = (BaseEditText) view.findViewById(R.id.txt_nickname);

        nicknameInput.setText(this.settings.getBabyNickname());

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.baby_nickname_dialog_title));
        builder.setView(view);

        builder.setPositiveButton(getString(R.string.ask_ok_positive), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // Empty input only shows the prompt toast and keeps the old nickname. Whitespace
                // such as two spaces is not empty here and is saved.
                if (TextUtils.isEmpty(nicknameInput.getText().toString())) {
                    ToastUtil.showToast(SettingActivity.this.context, SettingActivity.this.getResources().getString(R.string.baby_nickname_reg_label), Toast.LENGTH_SHORT);
                } else {
                    SettingActivity.this.settings.setBabyNickname(nicknameInput.getText().toString());

                    // Saving a nickname also reschedules the daily notification update, in the
                    // same way as a due-date change.
                    DailyAlarmScheduler dailyScheduler = new DailyAlarmScheduler(SettingActivity.this.context, PendingIntent.getBroadcast(SettingActivity.this.context, 0, new Intent(SettingActivity.this.context, NotificationUpdateReceiver.class), 0));
                    dailyScheduler.scheduleDaily();
                }
            }
        });

        builder.setNegativeButton(getString(R.string.ask_cancel_negative), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    /**
     * Presets the picker to the stored due date, or to today when none is set (0).
     */
    private void showDueDatePicker() {

        Calendar c = Calendar.getInstance();

        if (this.settings.getDuedate() != 0) {
            c.setTimeInMillis(this.settings.getDuedate());
        }

        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        (new DatePickerDialog(context, this.pickerTheme, dateSetListener, year, month, day)).show();
    }

    /**
     * Left-pads one-character numbers with a zero: 5 gives 05 and 12 gives 12. A negative such as
     * -5 is already two characters and is returned unchanged.
     */
    public static String twoDigit(int i) {
        try {

            String str = String.valueOf(i);

            if (str.length() == 1) {
                str = "0" + i;
            } else {
                str = String.valueOf(i);
            }

            return str;

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds settings, the alarm manager, sizes, listeners and the alarm intent. It needs context
     * to be set first and must run before onResume, which uses settings and preferenceListener.
     */
    private void initViews() {
        this.pickerTheme = R.style.PickerDialogTheme;

        densityConverter = new ScreenScaler(context);

        this.settings = new AppSettings(context);
        this.alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);

        LinearLayout layoutPregnant = (LinearLayout) findViewById(R.id.layout_main_pregnant);
        LinearLayout layoutAlarm = (LinearLayout) findViewById(R.id.layout_main_alarm);
        LinearLayout layoutDev = (LinearLayout) findViewById(R.id.layout_main_dev);

        dueDateLayout = (LinearLayout) findViewById(R.id.layout_duedate);
        nicknameLayout = (LinearLayout) findViewById(R.id.layout_baby_nickname);
        alarmUseLayout = (LinearLayout) findViewById(R.id.layout_alarm_use);
        alarmTimeLayout = (LinearLayout) findViewById(R.id.layout_alarm_time);
        devStoryLayout = (LinearLayout) findViewById(R.id.layout_dev_story);
        emailLayout = (LinearLayout) findViewById(R.id.layout_email);
        appInfoLayout = (LinearLayout) findViewById(R.id.layout_app_info);
        moreAppText = (BaseTextView) findViewById(R.id.txt_more_app);

        // The three section headers share one LayoutParams at a scaled height of 100; the rows
        // below share another at 108.
        int mainItemHeight = this.densityConverter.scaleHeight(100f);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mainItemHeight);
        layoutPregnant.setLayoutParams(lp);
        layoutAlarm.setLayoutParams(lp);
        layoutDev.setLayoutParams(lp);

        int subItemHeight = this.densityConverter.scaleHeight(108f);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, subItemHeight);
        dueDateLayout.setLayoutParams(lp2);
        nicknameLayout.setLayoutParams(lp2);
        alarmUseLayout.setLayoutParams(lp2);
        alarmTimeLayout.setLayoutParams(lp2);
        devStoryLayout.setLayoutParams(lp2);
        emailLayout.setLayoutParams(lp2);
        appInfoLayout.setLayoutParams(lp2);

        // alarmUseLayout gets no click listener; that row is driven by alarmSwitch instead.
        dueDateLayout.setOnClickListener(this);
        nicknameLayout.setOnClickListener(this);
        alarmTimeLayout.setOnClickListener(this);
        devStoryLayout.setOnClickListener(this);
        moreAppText.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        appInfoLayout.setOnClickListener(this);

        dueDateLabel = (BaseTextView) findViewById(R.id.txt_duedate_label);
        nicknameLabel = (BaseTextView) findViewById(R.id.txt_baby_nickname_label);
        alarmTimeLabel = (BaseTextView) findViewById(R.id.txt_alarm_time_label);
        dueDateText = (BaseTextView) findViewById(R.id.txt_duedate);
        nicknameText = (BaseTextView) findViewById(R.id.txt_baby_nickname);
        alarmTimeText = (BaseTextView) findViewById(R.id.txt_alarm_time);

        this.alarmSwitch = (SwitchButton) findViewById(R.id.alarm_slide_button);
        // The checked state is set before the listener is attached, so opening the screen does not
        // schedule or cancel the alarm or log an event.
        this.alarmSwitch.setChecked(this.settings.isAlarmEnabled());
        this.alarmSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is saved first, and the listener then calls refreshAlarmState. Turning
                // the alarm on reschedules it; turning it off cancels it.
                SettingActivity.this.settings.setAlarmEnabled(isChecked);
                if (isChecked) {
                    SettingActivity.this.scheduleAlarm();
                    ((MainApplication)getApplication()).trackEvent(SettingActivity.TAG, "alarmUpdate", "알림사용 ON");
                } else {
                    SettingActivity.this.cancelAlarm();
                    ((MainApplication)getApplication()).trackEvent(SettingActivity.TAG, "alarmCancel", "알림사용 OFF");
                }
            }
        });

        // Kept in a field because SharedPreferences holds listeners weakly, and onDestroy needs
        // the same object to unregister it. Each key redraws only its own row.
        this.preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                if (key.equals("duedate")) {
                    refreshDueDate();
                }
                if (key.equals("alarm_enabled")) {
                    refreshAlarmState();
                }
                if (key.equals("baby_nickname")) {
                    refreshNickname();
                }
            }
        };

        // Created last, after settings, so the switch can reschedule or cancel it on its first
        // toggle.
        alarmIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, StoryBroadcastReceiver.class), 0);
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        // Context must be assigned here, before initViews, which reads it.
        this.context = this;
        this.titleBar = titleBar;
        this.titleBar.setType("basicCommon");
        this.titleBar.setTitle(getString(R.string.title_setting_label));

        initViews();

        ((MainApplication)getApplication()).trackScreen(this, TAG);
    }

    /**
     * Handles taps on each clickable row, logs an analytics event for most of them, and opens the
     * matching dialog or screen.
     */
    @Override
    public void onClick(View v) {

        boolean existMemo = false;
        StoryDatabase db = null;

        switch (v.getId()) {

            case R.id.layout_duedate:
                ((MainApplication)getApplication()).trackEvent(TAG, "dauDate", "출산 예정일");

                // The database is opened only to check whether any memo exists, and is closed
                // right away.
                db = new StoryDatabase(this.context);
                db.open();
                existMemo = db.hasMemo();
                db.close();

                // The warning popup is shown only when a due date is already set and memos exist,
                // because picking a different day deletes them. In every other case the picker
                // opens directly.
                if (this.settings.getDuedate() != 0 && existMemo) {

                    // Any earlier popup is dismissed before the field is overwritten, so it does
                    // not stay on screen without a reference.
                    dismissDialog(this.dialog);
                    this.dialog = PopupManager.getInstance().createHeaderPopup(this.context, SettingActivity.this.getString(R.string.commons_noti_label),
                            SettingActivity.this.getString(R.string.duedate_change_noti_label),
                            SettingActivity.this.getString(R.string.commons_ok_label),
                            SettingActivity.this.getString(R.string.commons_cancel_label), new PopupCallback() {
                                @Override
                                public void onConfirm() {
                                    dismissDialog(SettingActivity.this.dialog);
                                    SettingActivity.this.showDueDatePicker();
                                }

                            }, new PopupCallback() {
                                @Override
                                public void onConfirm() {
                                    dismissDialog(SettingActivity.this.dialog);
                                }
                            });
                    showDialog(this.dialog);
                } else {
                    showDueDatePicker();
                }

                break;

            case R.id.layout_baby_nickname:
                this.showNicknameDialog();
                ((MainApplication)getApplication()).trackEvent(TAG, "babyNickName", "아기 태명");
                break;

            case R.id.layout_alarm_time:
                this.showAlarmTimePicker();
                ((MainApplication)getApplication()).trackEvent(TAG, "alarmTime", "알림시간");
                break;

            case R.id.layout_dev_story:
                startActivity(new Intent(context, DevStoryActivity.class));
                ((MainApplication)getApplication()).trackEvent(TAG, "devStory", "개발자 이야기");
                break;

            case R.id.txt_more_app:

                // Opens a store search app chosen by MainApplication.storeType. If starting it
                // throws, for example when no app handles the URI, the web store page is opened
                // instead.
                try {
                    if("TSTORE".equals(MainApplication.storeType)) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("onestore://common/search/ExampleDev")));
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:ExampleDev")));
                    }
                } catch (Exception e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDev")));
                }
                ((MainApplication)getApplication()).trackEvent(TAG, "devMore", "개발자앱 더보기");
                break;

            case R.id.layout_email:
                try {
                    // An exception here is swallowed, so a device with no mail app simply does
                    // nothing, and the event is still logged.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:support@mail.example")));
                } catch (Exception e) {
                }
                ((MainApplication)getApplication()).trackEvent(TAG, "contactEmail", "개발자에게 문의");
                break;

            case R.id.layout_app_info:
                Intent appInfoIntent = new Intent(this.context, AppInfoActivity.class);
                context.startActivity(appInfoIntent);
                ((MainApplication)getApplication()).trackEvent(TAG, "appInfo", "App 정보");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onResume; settings must be non-null here, so initViews
        // has to have run.
        this.settings.getPreferences().unregisterOnSharedPreferenceChangeListener(this.preferenceListener);

        // Passes the whole view tree to ViewCleaner once the screen is destroyed.
        ViewCleaner.release(getWindow().getDecorView());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is registered before the rows are redrawn, so the rows show the stored
        // values and any later writes. Registering the same listener again on each resume adds no
        // duplicate.
        this.settings.getPreferences().registerOnSharedPreferenceChangeListener(this.preferenceListener);

        refreshDueDate();
        refreshAlarmState();
        refreshAlarmTime();
        refreshNickname();
    }

    @Override
    protected int getLayoutId() {
        // Layout that initViews looks up, so every id it finds has to exist in this resource.
        return R.layout.layout_setting_main;
    }
}
