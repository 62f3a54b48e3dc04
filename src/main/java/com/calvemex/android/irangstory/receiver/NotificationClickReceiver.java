/*
 * Handles a tap on the story notification posted by StoryBroadcastReceiver: it builds a story deep
 * link for the current pregnancy day and opens it in IntroActivity or StoryDetailActivity.
 */
package com.calvemex.android.irangstory.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.calvemex.android.irangstory.activity.IntroActivity;
import com.calvemex.android.irangstory.activity.StoryDetailActivity;
import com.calvemex.android.irangstory.util.ActivityStack;
import com.calvemex.android.irangstory.util.PregnancyProgress;

public class NotificationClickReceiver extends BroadcastReceiver {

    /** 앱에서 제공하는 알림을 클릭 시 호출 */
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            PregnancyProgress progress = new PregnancyProgress(context);

            // With no valid pregnancy progress nothing is opened.
            if (!progress.isValid()) {
                return;
            }

            // If getPregnantDays returns 120 the URI ends in story?type=DAY&number=120.
            Uri uri = Uri.parse(new StringBuffer().append("irangstory://com.calvemex.android.irangstory/")
                    .append("story?type=DAY&number=" + progress.getPregnantDays()).toString());

            Intent intentMain = new Intent();
            // NEW_TASK is needed because a receiver context has no activity task to start into.
            intentMain.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // No active activities means IntroActivity receives the URI, otherwise
            // StoryDetailActivity.
            if (ActivityStack.getInstance().getActiveCount() == 0) {
                intentMain.setClass(context, IntroActivity.class);
            } else {
                intentMain.setClass(context, StoryDetailActivity.class);
            }
            intentMain.setData(uri);

            context.startActivity(intentMain);
        } catch (SecurityException se) {
            se.printStackTrace();
        }
    }
}
