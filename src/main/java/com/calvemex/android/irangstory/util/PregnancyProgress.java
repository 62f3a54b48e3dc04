/*
 * Derives pregnancy counters from the due date stored in AppSettings: days left, days elapsed
 * counted back from 280, whole weeks, leftover days and month. These are computed once, at
 * construction, against today's local midnight, so a later date change or a new day needs a new
 * instance. With no due date every counter is -1. The same snapshot feeds the notification title
 * and message. On Android O and later it also schedules the job and broadcasts that text.
 */
package com.calvemex.android.irangstory.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.calvemex.android.irangstory.R;
import com.calvemex.android.irangstory.service.IrangJobService;
import com.calvemex.android.irangstory.widget.LogUtil;

import java.util.Calendar;

/**
 * Simple class to provides caluculate helpers for gestation progress
 */
public class PregnancyProgress {

    private static final String TAG = "PregnancyProgress";

    private Context context;
    private AppSettings prefs;
    /**
     * 0 means no due date is set.
     */
    private long dueDateMillis;
    private int pregnantDays;
    private int weeks;
    private int monthOfPregnancy;
    private int daysLeft;
    private int extraDays;
    private long diffMillis;


    public PregnancyProgress(Context context) {
        this.context = context;
        recalculate();
    }

    /**
     * Example: a due date 100 days after today's midnight gives daysLeft 100, pregnantDays 180,
     * weeks 25, extraDays 5 and month 25/4+1 = 7. At 40 weeks the month would be 11 and is capped
     * at 10.
     */
    private void recalculate() {
        prefs = new AppSettings(context);
        dueDateMillis = prefs.getDuedate();
        daysLeft = -1;
        pregnantDays = -1;
        weeks = -1;
        monthOfPregnancy = -1;
        extraDays = -1;

        if (dueDateMillis != 0) {
            Calendar today = Calendar.getInstance();
            // Truncating today to midnight, including HOUR and AM_PM, makes the difference a whole
            // number of days when the due date is also a midnight.
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.HOUR, 0);
            today.set(Calendar.AM_PM, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MILLISECOND, 0);

            // Integer division truncates toward zero, so a due date less than a day before today's
            // midnight still gives daysLeft 0. isValid uses diffMillis to tell that case apart.
            diffMillis = dueDateMillis - today.getTimeInMillis();
            daysLeft = (int) (diffMillis / DateUtils.DAY_IN_MILLIS);
            pregnantDays = 280 - daysLeft;
            weeks = pregnantDays / 7;
            monthOfPregnancy = weeks / 4 + 1;
            if (monthOfPregnancy > 10) {
                monthOfPregnancy = 10;
            }
            extraDays = pregnantDays % 7;
        }
    }

    public int getPregnantDays() {
        return pregnantDays;
    }

    public int getExtraDays() {
        return extraDays;
    }

    public long getDueDateMillis() {
        return dueDateMillis;
    }

    public int getDaysLeft() {
        return daysLeft;
    }

    public int getMonthOfPregnancy() {
        return monthOfPregnancy;
    }

    @SuppressLint("StringFormatMatches")
    public String getNotificationMessage() {

        // The default text applies with no due date. When a nickname is set, the variant carrying
        // the name and day count is used instead.
        String msg = context.getString(R.string.notificaiton_ongooing_message_default);

        if (dueDateMillis != 0) {
            int days = getDaysLeft();
            msg = context.getString(R.string.notificaiton_ongooing_message, days);
            String baby_name = prefs.getBabyNickname();

            if (!TextUtils.isEmpty(baby_name)) {
                msg = context.getString(R.string.notificaiton_ongooing_message2, baby_name, days);
            }
        }
        return msg;
    }

    /**
     * With 25 weeks and 5 days the title text is "25" + weeks word + " 5" + days word; with 0
     * extra days only the week part is used.
     */
    public String getNotificationTitle() {
        String msg = context.getString(R.string.notificaiton_ongooing_title_default);
        if (dueDateMillis != 0) {
            String addStr = context.getString(R.string.common_days);
            String weekText = context.getString(R.string.common_weeks);
            String dText =  getWeeks() + weekText;
            int days = getExtraDays();

            if (days != 0) {
                dText += " " + days + addStr;
            } else {
                dText = dText + "";
            }

            msg = context.getString(R.string.notificaiton_ongooing_title, dText);
        }

        return msg;
    }

    public int getWeeks() {
        return weeks;
    }

    /**
     * Rejects due dates more than 280 days ahead, which make pregnantDays negative, and past due
     * dates, which push it above 280. It also rejects daysLeft 0 with a negative diffMillis,
     * meaning a due date earlier than today's midnight.
     */
    public boolean isValid() {
        return pregnantDays >= 0 && pregnantDays <= 280 &&
                weeks >= 0 && weeks <= 40 &&
                monthOfPregnancy >= 0 && monthOfPregnancy <= 10 &&
                daysLeft >= -1 &&
                !(daysLeft == 0 && diffMillis < 0);
    }

    public void updateNotificationService(Context context) {
        LogUtil.logDebugTagged(TAG, "notiServiceUpdate()");

        // Below O it only logs and returns.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return;

        IrangJobService.scheduleJob(context);

        // The broadcast is posted on the main thread 800 ms after the job is scheduled. The texts
        // are built when the runnable runs, from this instance's snapshot.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent updateIntent = new Intent();
                // Carries the action "NotifyServiceAction" with the title under "going_title" and
                // the message under "going_message".
                updateIntent.setAction("NotifyServiceAction");
                updateIntent.putExtra("going_title", getNotificationTitle());
                updateIntent.putExtra("going_message", getNotificationMessage());
                context.sendBroadcast(updateIntent);
            }
        }, 800);
    }
}
