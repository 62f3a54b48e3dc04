/*
 * Drives a 1x1 widget whose pot image is a bitmap from FlowerImageFactory, shown only while
 * PregnancyProgress is set and valid. onUpdate redraws the ids the framework passes. On
 * ACTION_APPWIDGET_UPDATE, onReceive redraws all instances, then cancels and resets a one-shot
 * alarm for just after next midnight. That alarm broadcasts to this provider, so each firing
 * starts the next cycle. onDisabled cancels it when the last instance is removed.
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
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import com.calvemex.android.irangstory.activity.IntroActivity;
import com.calvemex.android.irangstory.util.FlowerImageFactory;
import com.calvemex.android.irangstory.util.PregnancyProgress;

import java.util.Calendar;

public class WidgetProvider11FlowerCute extends AppWidgetProvider {
    private static final String TAG = WidgetProvider11FlowerCute.class.getSimpleName();

    static ComponentName getComponentName(Context context) {
        return new ComponentName(context, WidgetProvider11FlowerCute.class);
    }

    /**
     * The intent names this provider, so its PendingIntent differs from those of WidgetProvider11
     * and WidgetProvider11FlowerReal, which also use request code 1. Scheduling or cancelling here
     * leaves their alarms alone.
     */
    private PendingIntent createUpdateIntent(Context context){
        Intent updateIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        updateIntent.setClass(context, WidgetProvider11FlowerCute.class);
        return PendingIntent.getBroadcast(context, 1, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Each id gets new RemoteViews, so a skipped bitmap leaves the layout's own image, not the
     * previous one.
     */
    private void updateWidgets(Context context, AppWidgetManager appWidgetManager,
                               int[] appWidgetIds) {

            for (int appWidgetId : appWidgetIds) {

                Log.d(TAG, "======================= for appWidgetIds =======================");
                Log.d(TAG, "Building widget update...");
                RemoteViews demoWidgetViews = new RemoteViews(context.getPackageName(), R.layout.layout_widget_1x1_flower_cute);

                PregnancyProgress pp = new PregnancyProgress(context);
                // The bitmap is set only when the due date is non-zero, the progress is valid and
                // the factory returns non-null. In every other case the image is left unchanged.
                if (pp.getDueDateMillis() != 0) {
                    if (pp.isValid()) {
                        Bitmap flower = FlowerImageFactory.createFlowerImage(context);
                        if (flower != null)
                            demoWidgetViews.setImageViewBitmap(R.id.wg_pot_image, flower);
                    }
                }

                Intent notifyIntent = new Intent(android.content.Intent.ACTION_VIEW);
                notifyIntent.setClass(context, IntroActivity.class);
                // The click target is wg_pot_image, the same view that takes the bitmap. It is
                // bound in all three states, so a widget without a flower still opens
                // IntroActivity.
                demoWidgetViews.setOnClickPendingIntent(R.id.wg_pot_image, PendingIntent.getActivity(context, 0, notifyIntent, 0));

                appWidgetManager.updateAppWidget(appWidgetId, demoWidgetViews);
                Log.d(TAG, "appWidgetManager.updateAppWidget...");
            }
    }

    public void cancelAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(createUpdateIntent(context));
    }

    /**
     * Targets 00:00:05 of the next local day. HOUR_OF_DAY, set last, fixes the hour. Milliseconds
     * are kept from the current time, so 09:10:11.250 becomes 00:00:05.250 tomorrow.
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
        time.add(Calendar.DAY_OF_MONTH, +1);

        long firstRegistActive = time.getTimeInMillis();
        

        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);

        // Exact and Doze-capable from API 23, exact via setExact on API 19 to 22, and plain set
        // below, where set is already exact.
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

    /**
     * Runs after the last instance of this provider is removed. It stops the alarm so the chain
     * ends.
     */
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

            // The alarm intent carries no widget ids, so super.onReceive does not reach onUpdate
            // for it. The ids are fetched here for every placed instance.
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(getComponentName(context));

            updateWidgets(context, appWidgetManager, appWidgetIds);

            //업데이트 이후 알람을 취소하고, 다시 알람을 등록하여 다음날 등록하게 한다.
            cancelAlarm(context);
            scheduleAlarm(context);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Redraws only; the daily alarm is first set when an ACTION_APPWIDGET_UPDATE reaches
        // onReceive.
        updateWidgets(context, appWidgetManager, appWidgetIds);
    }
}
