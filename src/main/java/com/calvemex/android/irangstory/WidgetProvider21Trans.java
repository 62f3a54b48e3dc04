/*
 * Draws a compact 2x1 widget with "D-" plus days left and a weeks label such as "12+3", taking
 * numbers from PregnancyProgress; a tap opens IntroActivity. onUpdate and onReceive both lead to
 * updateWidgets, which rebuilds the RemoteViews for each id given. Each ACTION_APPWIDGET_UPDATE
 * broadcast also cancels and re-arms an alarm for five seconds past the next local midnight, which
 * sends the same broadcast back here, so the text rolls over daily. onDisabled cancels that alarm
 * when the last widget is removed.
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

public class WidgetProvider21Trans extends AppWidgetProvider {

    /* 위젯 컴포넌트 정보 */
    static ComponentName getComponentName(Context context) {
        return new ComponentName(context, WidgetProvider21Trans.class);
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
        // The alarm's intent has no widget-id extras, so the base class skips onUpdate for it;
        // this branch fetches every id of this provider itself.
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) {
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
            int[] ids = widgetManager.getAppWidgetIds(WidgetProvider21Trans.getComponentName(context));
            updateWidgets(context, widgetManager, ids);
            // Cancel then schedule keeps at most one pending alarm for this provider.
            cancelAlarm(context);
            scheduleAlarm(context);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Only redraws; the daily alarm is armed from onReceive.
        updateWidgets(context, appWidgetManager, appWidgetIds);
    }

    /**
     * The intent names this provider, so the alarm reaches it and its cancel and reschedule calls
     * leave the other providers' alarms alone.
     */
    private PendingIntent createUpdatePendingIntent(Context context) {
        Intent updateIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        updateIntent.setClass(context, WidgetProvider21Trans.class);
        // Request code 4 differs from the 5 and 3 of the other providers; FLAG_UPDATE_CURRENT
        // reuses the matching PendingIntent, so cancel and schedule target the same alarm.
        return PendingIntent.getBroadcast(context, 4, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] ids) {
        for (int widgetId : ids) {
            RemoteViews remoteViews;
            Intent intent;

            remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_widget_2x1_trans);
            String dDate;

            PregnancyProgress pregnancyProgress = new PregnancyProgress(context);

            // The image is set only for valid data; the invalid and zero due-date branches keep
            // the layout's own image.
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
                    // Text carries no unit: 45 days left shows "D-45".
                    dDate = "D-" + pregnancyProgress.getDaysLeft();
                    int extraDays = pregnancyProgress.getExtraDays();
                    String weeks = pregnancyProgress.getWeeks() + "";
                    // 12 weeks 0 days shows "12"; 12 weeks 3 days shows "12+3".
                    if (extraDays == 0) {
                        weeks = weeks + "";
                    } else {
                        weeks = weeks + "+" + pregnancyProgress.getExtraDays();
                    }
                    remoteViews.setTextViewText(R.id.text_d_date, dDate);
                    remoteViews.setTextViewText(R.id.text_week, weeks);
                } else {
                    // Invalid data shows fixed zeros in the same shape as real values.
                    dDate = "D-0";
                    String weeks = "0+0";
                    remoteViews.setTextViewText(R.id.text_d_date, dDate);
                    remoteViews.setTextViewText(R.id.text_week, weeks);
                }
            } else {
                // A zero due-date value shows fixed labels, not localized resource strings.
                String dDay = "D-day";
                String weeks = "weeks";
                remoteViews.setTextViewText(R.id.text_d_date, dDay);
                remoteViews.setTextViewText(R.id.text_week, weeks);
            }

            intent = new Intent(Intent.ACTION_VIEW);
            intent.setClass(context, IntroActivity.class);
            PendingIntent launchAppIntent = PendingIntent.getActivity(context, 0,
                    intent, 0);
            // R.id.layout_call is the tap target on every branch, so the widget opens
            // IntroActivity whatever it shows.
            remoteViews.setOnClickPendingIntent(R.id.layout_call, launchAppIntent);
            appWidgetManager.updateAppWidget(widgetId, remoteViews);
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
