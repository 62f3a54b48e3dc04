/*
 * Drives a 1x1 home-screen widget that shows a countdown and a week count read from
 * PregnancyProgress, and redraws it once a day. The framework calls onUpdate with the ids to
 * redraw. On ACTION_APPWIDGET_UPDATE, onReceive redraws every placed instance, cancels the pending
 * alarm and sets the next one. The alarm fires once, so the daily chain lasts only while each
 * firing reaches onReceive and schedules the next. onDisabled cancels the alarm when the last
 * instance is removed.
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
import android.util.Log;
import android.widget.RemoteViews;

import com.calvemex.android.irangstory.activity.IntroActivity;
import com.calvemex.android.irangstory.util.PregnancyProgress;

import java.util.Calendar;

public class WidgetProvider11 extends AppWidgetProvider {
    private static final String TAG = WidgetProvider11.class.getSimpleName();

    static ComponentName getComponentName(Context context) {
        return new ComponentName(context, WidgetProvider11.class);
    }

    /**
     * Same action, target and request code 1 on every call, so cancelAlarm matches what
     * scheduleAlarm set. The intent names this provider, so the alarm reaches it and stays apart
     * from the alarms of WidgetProvider11FlowerCute and WidgetProvider11FlowerReal.
     */
    private PendingIntent createUpdateIntent(Context context){
        Intent updateIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        updateIntent.setClass(context, WidgetProvider11.class);
        return PendingIntent.getBroadcast(context, 1, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Builds fresh RemoteViews and a fresh PregnancyProgress for each id, then pushes them with
     * updateAppWidget. An empty id array changes nothing.
     */
    private void updateWidgets(Context context, AppWidgetManager appWidgetManager,
                               int[] appWidgetIds) {

            for (int appWidgetId : appWidgetIds) {

                Log.d(TAG, "======================= for appWidgetIds =======================");
                Log.d(TAG, "Building widget update...");
                RemoteViews updateViews = new RemoteViews(context.getPackageName(),
                        R.layout.layout_widget_1x1);

                PregnancyProgress pp = new PregnancyProgress(context);
                // Three states: a due date of 0 shows the label texts, a set but invalid progress
                // shows zeros, and only a valid one shows computed numbers.
                if (pp.getDueDateMillis() != 0) {
                    if (pp.isValid()) {
                        updateViews.setTextViewText(R.id.text_d_date, "D-" + pp.getDaysLeft());

                        // With getWeeks 12 and getExtraDays 3 the week text reads "12+3"; with 0
                        // extra days it reads "12".
                        int extraDays = pp.getExtraDays();
                        String strWeeks = "" + pp.getWeeks();
                        //부족 : 결과값 0이면 주주/유수에 +를 제외
                        if (extraDays == 0) {
                            strWeeks = "" + strWeeks;
                        } else {
                            strWeeks = strWeeks + "+" + pp.getExtraDays();
                        }
                        updateViews.setTextViewText(R.id.text_week, strWeeks);
                    } else {
                        updateViews.setTextViewText(R.id.text_d_date, "D-0");

                        updateViews.setTextViewText(R.id.text_week, "0+0");
                    }
                } else {
                    updateViews.setTextViewText(R.id.text_d_date, "D-day");

                    updateViews.setTextViewText(R.id.text_week, "weeks");
                }

                Intent notifyIntent = new Intent(android.content.Intent.ACTION_VIEW);
                notifyIntent.setClass(context, IntroActivity.class);
                // Request code 0 and flags 0 give every instance the same PendingIntent, so a tap
                // on layout_call in any instance opens IntroActivity.
                updateViews.setOnClickPendingIntent(R.id.layout_call, PendingIntent.getActivity(context, 0, notifyIntent, 0));

                appWidgetManager.updateAppWidget(appWidgetId, updateViews);
                Log.d(TAG, "appWidgetManager.updateAppWidget...");
            }
    }

    public void cancelAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(createUpdateIntent(context));
    }

    /**
     * Sets one wakeup alarm for 00:00:05 of the next local day, delivering createUpdateIntent back
     * to this provider.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void scheduleAlarm(Context context) {

        // Schedule the next update
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(System.currentTimeMillis());

        time.set(Calendar.AM_PM, 0);

        time.set(Calendar.HOUR, 0);

        // HOUR_OF_DAY is set after AM_PM and HOUR, so it decides the hour. Milliseconds are not
        // cleared: a call at 14:30:12.345 targets 00:00:05.345 the next day.
        time.set(Calendar.HOUR_OF_DAY, 0);

        time.set(Calendar.MINUTE, 0);

        time.set(Calendar.SECOND, 5);
        // The day is added after the clock fields are cleared, so a call at 00:00:02 targets
        // tomorrow's 00:00:05, not a time three seconds ahead.
        time.add(Calendar.DAY_OF_MONTH, +1);

        long firstRegistActive = time.getTimeInMillis();
        

        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);

        // From API 23 the exact alarm also fires in Doze. API 19 to 22 need setExact, because set
        // is inexact there. Older versions fall back to set.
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
        cancelAlarm(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

            // super.onReceive passes the broadcast to onUpdate only when it carries widget ids.
            // The alarm intent carries none, so all ids of this provider are fetched here.
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(getComponentName(context));

            updateWidgets(context, appWidgetManager, appWidgetIds);

            //업데이트 이후 알람을 취소하고, 다시 알람을 등록하여 다음날 등록하게 한다.
            cancelAlarm(context);
            scheduleAlarm(context);
        }
    }

    /**
     * Redraws only the given ids and schedules nothing. The alarm chain starts with the first
     * ACTION_APPWIDGET_UPDATE that reaches onReceive.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        updateWidgets(context, appWidgetManager, appWidgetIds);
    }
}
