/*
 * Draws a 2x1 home-screen widget with days left, days pregnant, weeks plus extra days, month and a
 * fetal image, all read from PregnancyProgress; a tap opens IntroActivity. onUpdate and onReceive
 * both lead to updateWidgets, which rebuilds the RemoteViews for each id it is given. Each
 * ACTION_APPWIDGET_UPDATE broadcast also cancels and re-arms an alarm for five seconds past the
 * next local midnight. That alarm's broadcast returns to onReceive, so the numbers roll over
 * daily; onDisabled drops the alarm once the last widget is removed.
 */
package com.calvemex.android.irangstory;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.widget.RemoteViews;

import com.calvemex.android.irangstory.activity.IntroActivity;
import com.calvemex.android.irangstory.util.PregnancyProgress;

import java.util.Calendar;

public class WidgetProvider21All extends AppWidgetProvider {

    /**
     * Digit shown in place of each number when PregnancyProgress reports invalid data.
     */
    private static String placeholderText = "0";

    /* 위젯 컴포넌트 정보 */
    static ComponentName getComponentName(Context context) {
        return new ComponentName(context, WidgetProvider21All.class);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        // The PendingIntent rebuilt in cancelAlarm equals the scheduled one, so this removes the
        // pending daily alarm.
        cancelAlarm(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // The alarm's intent carries no widget-id extras, so the base class does not call onUpdate
        // for it; this branch asks the manager for all of this provider's ids instead.
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) {
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
            int[] ids = widgetManager.getAppWidgetIds(WidgetProvider21All.getComponentName(context));
            updateWidgets(context, widgetManager, ids);
            // Cancelling before scheduling leaves at most one pending alarm for this provider.
            cancelAlarm(context);
            scheduleAlarm(context);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Only redraws; the daily alarm is armed from onReceive, not here.
        updateWidgets(context, appWidgetManager, appWidgetIds);
    }

    /**
     * The intent names this provider, so the alarm reaches it and its cancel and reschedule calls
     * leave the other providers' alarms alone.
     */
    private PendingIntent createUpdatePendingIntent(Context context) {
        Intent updateIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        updateIntent.setClass(context, WidgetProvider21All.class);
        // Request code 5 differs from the 4 and 3 used by the other providers; FLAG_UPDATE_CURRENT
        // reuses the matching PendingIntent, so cancel and schedule address the same alarm.
        return PendingIntent.getBroadcast(context, 5, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] ids) {
        for (int appWidgetId : ids) {
            RemoteViews remoteViews;
            Intent intent;
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_widget_2x1_all);
            String dDate;
            String days;
            String weeks;
            String months;

            PregnancyProgress pregnancyProgress = new PregnancyProgress(context);
            String dayUnit = context.getString(R.string.s_days);
            String weekUnit = context.getString(R.string.s_weeks);
            String monthUnit = context.getString(R.string.s_months);

            // Three cases: a zero due-date value shows unit labels without numbers, invalid data
            // shows placeholder zeros, otherwise real values.
            if (pregnancyProgress.getDueDateMillis() != 0L) {
                if (pregnancyProgress.isValid()) {
                    // The week number indexes fetal_img_array directly, so week 12 shows entry 12;
                    // weeks outside 1 to 40 use fetal_04.
                    if (pregnancyProgress.getWeeks() >= 1 && pregnancyProgress.getWeeks() <= 40) {
                        TypedArray images = context.getResources().obtainTypedArray(R.array.fetal_img_array);
                        remoteViews.setImageViewResource(R.id.image_baby, images.getResourceId(pregnancyProgress.getWeeks(), 0));
                        images.recycle();
                    } else {
                        remoteViews.setImageViewResource(R.id.image_baby, R.drawable.fetal_04);
                    }
                    // The day unit is appended when the text is set, so 45 days left shows "D-DAY
                    // : 45" plus the day unit.
                    dDate = "D-DAY : " + pregnancyProgress.getDaysLeft();
                    days = pregnancyProgress.getPregnantDays() + dayUnit;
                    // Extra days appear only when nonzero: 12 weeks 3 days gives "12" + week unit
                    // + " 3" + day unit; 12 weeks 0 days gives "12" + week unit.
                    weeks = pregnancyProgress.getWeeks() + weekUnit + (pregnancyProgress.getExtraDays() == 0 ? "" : (" " + pregnancyProgress.getExtraDays() + dayUnit));
                    months = pregnancyProgress.getMonthOfPregnancy() + monthUnit;
                    remoteViews.setTextViewText(R.id.text_d_date, dDate + dayUnit);
                    remoteViews.setTextViewText(R.id.text_day, days);
                    remoteViews.setTextViewText(R.id.text_week, weeks);
                    remoteViews.setTextViewText(R.id.text_month, months);
                } else {
                    remoteViews.setImageViewResource(R.id.image_baby, R.drawable.fetal_04);
                    // Here the day unit is already in dDate, so it is set unchanged, unlike the
                    // valid branch.
                    dDate = "D-DAY : " + placeholderText + dayUnit;
                    days = placeholderText + dayUnit;
                    weeks = placeholderText + weekUnit;
                    months = placeholderText + monthUnit;
                    remoteViews.setTextViewText(R.id.text_d_date, dDate);
                    remoteViews.setTextViewText(R.id.text_day, days);
                    remoteViews.setTextViewText(R.id.text_week, weeks);
                    remoteViews.setTextViewText(R.id.text_month, months);
                }
            } else {
                remoteViews.setImageViewResource(R.id.image_baby, R.drawable.fetal_04);
                dDate = "D-DAY";
                days = dayUnit;
                weeks = weekUnit;
                months = monthUnit;
                remoteViews.setTextViewText(R.id.text_d_date, dDate);
                remoteViews.setTextViewText(R.id.text_day, days);
                remoteViews.setTextViewText(R.id.text_week, weeks);
                remoteViews.setTextViewText(R.id.text_month, months);
            }

            intent = new Intent(Intent.ACTION_VIEW);
            intent.setClass(context, IntroActivity.class);
            PendingIntent launchAppIntent = PendingIntent.getActivity(context, 0,
                    intent, 0);
            // R.id.layout_call is the tap target on every branch, so the widget opens
            // IntroActivity whatever data it shows.
            remoteViews.setOnClickPendingIntent(R.id.layout_call, launchAppIntent);
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }

    public void cancelAlarm(Context context) {
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(createUpdatePendingIntent(context));
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void scheduleAlarm(Context context) {
        // Target is five seconds past the next local midnight: at 14:37:22 the hour, minute and
        // second become 00:00:05 and one day is added, giving 00:00:05 tomorrow; milliseconds keep
        // their current value.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.set(Calendar.AM_PM, Calendar.AM);
        cal.set(Calendar.HOUR, 0);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 5);
        cal.add(Calendar.DAY_OF_MONTH, 1);
        long triggerTime = cal.getTimeInMillis();

        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = createUpdatePendingIntent(context);
        // Picks the most exact call the running API level offers: exact and allowed while idle
        // from M, exact from KITKAT, plain set before that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarm.setExact(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
        } else {
            alarm.set(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
        }
    }
}
