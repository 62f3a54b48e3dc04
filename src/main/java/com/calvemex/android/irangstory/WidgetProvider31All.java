/*
 * Draws a 3x1 widget with days left, days pregnant, weeks plus extra days, month and a fetal image
 * from PregnancyProgress, with units from the common_* strings; a tap opens IntroActivity.
 * onUpdate and onReceive both lead to updateWidgets, which rebuilds the RemoteViews for each id
 * given. Every ACTION_APPWIDGET_UPDATE broadcast also cancels and re-arms an alarm for five
 * seconds past the next local midnight. The alarm sends that broadcast back to onReceive, so
 * values roll over daily; onDisabled cancels it once the last widget is removed.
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

public class WidgetProvider31All extends AppWidgetProvider {

    /**
     * Digit shown in place of each number when PregnancyProgress reports invalid data.
     */
    private static String placeholderText = "0";

    /* 위젯 컴포넌트 정보 */
    static ComponentName getComponentName(Context context) {
        return new ComponentName(context, WidgetProvider31All.class);
    }

    @Override
    public void onDisabled(Context context) {
        // Runs once the last widget of this provider is removed; the PendingIntent rebuilt in
        // cancelAlarm equals the scheduled one, so the pending alarm is dropped.
        super.onDisabled(context);
        // 위젯 삭제 진입점
        cancelAlarm(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // 명시적 위젯 업데이트 진입점
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) {
            // The alarm's intent has no widget-id extras, so the base class does not call onUpdate
            // for it; this branch asks the manager for every id of this provider.
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
            int[] ids = widgetManager.getAppWidgetIds(WidgetProvider31All.getComponentName(context));
            updateWidgets(context, widgetManager, ids);
            // Cancel then schedule keeps at most one pending alarm for this provider.
            cancelAlarm(context);
            scheduleAlarm(context);
        }
    }

    // 암시적/명시적 위젯 업데이트 진입점
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Only redraws; the daily alarm is armed from onReceive, not here.
        updateWidgets(context, appWidgetManager, appWidgetIds);
    }

    // 알람 브로드 캐스트용 팬딩인텐트 생성
    private PendingIntent createUpdatePendingIntent(Context context) {
        // The intent names this provider, so the alarm reaches it and its cancel and reschedule
        // calls leave the other providers' alarms alone.
        Intent updateIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // Request code 3 below differs from the 5 and 4 of the other providers;
        // FLAG_UPDATE_CURRENT reuses the matching PendingIntent, so cancel and schedule hit the
        // same alarm.
        updateIntent.setClass(context, WidgetProvider31All.class);
        // 중복정의 방지용 requestCode
        return PendingIntent.getBroadcast(context, 3, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /* 위젯뷰 업데이트 */
    private void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] ids) {
        for (int appWidgetId : ids) {
            RemoteViews remoteViews;
            Intent intent;
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_widget_3x1);
            String dDate;
            String days;
            String weeks;
            String months;

            // A new PregnancyProgress per widget id, so every widget shows values read at this
            // broadcast.
            PregnancyProgress pregnancyProgress = new PregnancyProgress(context);
            String dayUnit = context.getString(R.string.common_days);
            String weekUnit = context.getString(R.string.common_weeks);
            String monthUnit = context.getString(R.string.common_months);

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
