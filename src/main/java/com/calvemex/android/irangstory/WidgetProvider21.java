/*
 * Drives a 2x1 widget with four text fields from PregnancyProgress: a countdown, a day count, a
 * week count and a month count, each followed by a localized unit string. onUpdate redraws the ids
 * it is given. On ACTION_APPWIDGET_UPDATE, onReceive redraws all instances, then cancels and
 * resets a one-shot alarm for 00:00:05 of the next day. That alarm broadcasts back here, so each
 * firing schedules the next. Request code 2 and the provider class in its intent keep this alarm
 * apart from the 1x1 providers' alarms.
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
import android.os.Build;
import android.widget.RemoteViews;

import com.calvemex.android.irangstory.activity.IntroActivity;
import com.calvemex.android.irangstory.util.PregnancyProgress;

import java.util.Calendar;

public class WidgetProvider21 extends AppWidgetProvider {
    /**
     * Text shown in all four fields when a due date is set but the progress is invalid.
     */
    private static String placeholder = "0";

    static ComponentName getComponentName(Context context) {
        return new ComponentName(context, WidgetProvider21.class);
    }

    /**
     * Same action, target and request code 2 on each call, so cancelAlarm and FLAG_UPDATE_CURRENT
     * both match the alarm that scheduleAlarm set.
     */
    private PendingIntent createUpdateIntent(Context context){
        Intent updateIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        updateIntent.setClass(context, WidgetProvider21.class);
        return PendingIntent.getBroadcast(context, 2, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void updateWidgets(Context context, AppWidgetManager appWidgetManager,
                               int[] appWidgetIds) {

            for (int appWidgetId : appWidgetIds) {

                RemoteViews updateViews = new RemoteViews(context.getPackageName(),
                        R.layout.layout_widget_2x1);

                PregnancyProgress pp = new PregnancyProgress(context);
                // The unit strings are read per widget from resources, so they follow the device
                // locale at redraw time.
                String StringDate = context.getString(R.string.common_days);
                String StringWeek = context.getString(R.string.common_weeks);
                String StringMonth = context.getString(R.string.common_months);

                // A zero due date shows only the unit labels. A set but invalid progress shows the
                // placeholder with each unit. Only a valid progress shows computed values.
                if (pp.getDueDateMillis() != 0) {
                    if (pp.isValid()) {
                        updateViews.setTextViewText(R.id.text_d_date, "D-DAY : " + pp.getDaysLeft() + StringDate);
                        updateViews.setTextViewText(R.id.text_day, pp.getPregnantDays() + StringDate);

                        int extraDays = pp.getExtraDays();
                        // With getWeeks 22 and getExtraDays 4 the text is "22", the week unit, a
                        // space, "4" and the day unit. With 0 extra days only "22" and the week
                        // unit remain.
                        String strWeeks = "" + pp.getWeeks() + StringWeek;
                        //부족 : 결과값 0이면 주주/유수에 +를 제외
                        if (extraDays == 0) {
                            strWeeks = "" + strWeeks;
                        } else {
                            strWeeks = strWeeks + " " + pp.getExtraDays() + StringDate;
                        }
                        updateViews.setTextViewText(R.id.text_week, strWeeks);

                        updateViews.setTextViewText(R.id.text_month, pp.getMonthOfPregnancy() + StringMonth);

                    } else {
                        updateViews.setTextViewText(R.id.text_d_date, "D-DAY : " + placeholder + StringDate);

                        updateViews.setTextViewText(R.id.text_day, placeholder + StringDate);

                        updateViews.setTextViewText(R.id.text_week, placeholder + StringWeek);

                        updateViews.setTextViewText(R.id.text_month, placeholder + StringMonth);
                    }
                } else {
                    updateViews.setTextViewText(R.id.text_d_date, "D-DAY");

                    updateViews.setTextViewText(R.id.text_day, StringDate);

                    updateViews.setTextViewText(R.id.text_week, StringWeek);

                    updateViews.setTextViewText(R.id.text_month, StringMonth);
                }

                Intent notifyIntent = new Intent(android.content.Intent.ACTION_VIEW);
                notifyIntent.setClass(context, IntroActivity.class);
                // Request code 0 and flags 0 give every instance one shared PendingIntent, which
                // opens IntroActivity from layout_call.
                updateViews.setOnClickPendingIntent(R.id.layout_call, PendingIntent.getActivity(context, 0, notifyIntent, 0));

                appWidgetManager.updateAppWidget(appWidgetId, updateViews);

            }
    }

    public void cancelAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(createUpdateIntent(context));
    }

    /**
     * Aims one wakeup alarm at 00:00:05 of the next local day. HOUR_OF_DAY is set last and decides
     * the hour. Milliseconds are kept, so 18:45:30.120 yields 00:00:05.120 tomorrow.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void scheduleAlarm(Context context) {

        // Schedule the next update
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(System.currentTimeMillis());

        time.set(Calendar.AM_PM, 0);

        time.set(Calendar.HOUR, 0);

        time.set(Calendar.HOUR_OF_DAY, 0);

        time.set(Calendar.MINUTE, 0);

        time.set(Calendar.SECOND, 5);
        // Adding the day after resetting the clock keeps the target ahead even for a call between
        // midnight and 00:00:05.
        time.add(Calendar.DAY_OF_MONTH, +1);

        long firstRegistActive = time.getTimeInMillis();


        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);

        // The exact alarm may fire in Doze from API 23. API 19 to 22 need setExact to stay exact.
        // Older versions use set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                    firstRegistActive, createUpdateIntent(context));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP,
                    firstRegistActive, createUpdateIntent(context));
        } else {
            // Schedule an alarm wakeup to perform the next update
            alarmManager.set(AlarmManager.RTC_WAKEUP,
                    firstRegistActive, createUpdateIntent(context));
        }

    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        // Ends the daily chain once no instance of this provider remains.
        cancelAlarm(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

            // The alarm intent has no id extras, so super.onReceive does not call onUpdate. Every
            // instance is redrawn from this lookup.
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(getComponentName(context));

            updateWidgets(context, appWidgetManager, appWidgetIds);

            //업데이트 이후 알람을 취소하고, 다시 알람을 등록하여 다음날 등록하게 한다.
            cancelAlarm(context);
            scheduleAlarm(context);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Redraws only. The first alarm is set when an ACTION_APPWIDGET_UPDATE reaches onReceive.
        updateWidgets(context, appWidgetManager, appWidgetIds);
    }
}
