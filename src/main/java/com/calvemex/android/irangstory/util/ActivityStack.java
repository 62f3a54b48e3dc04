/*
 * Keeps one process-wide list of weak references to activities so the app can count live screens
 * and finish them all at once. track moves an activity to the end of the list, remove drops it by
 * identity, getActiveCount skips cleared or finishing entries, and closeAll finishes every tracked
 * activity, empties the list, then finishes the caller's task affinity.
 */
package com.calvemex.android.irangstory.util;

import android.app.Activity;

import com.calvemex.android.irangstory.receiver.StoryBroadcastReceiver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class ActivityStack {

    /**
     * Weak references let a destroyed activity be collected even if remove was never called for
     * it; its entry stays in the list, resolving to null, until closeAll clears the list.
     */
    private ArrayList<WeakReference<Activity>> activities;

    private static ActivityStack instance;

    private ActivityStack() {
        activities = new ArrayList<WeakReference<Activity>>();
    }

    /**
     * Creates the single instance lazily; the second null check inside the lock stops two threads
     * that both passed the first check from each creating one.
     */
    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    /**
     * Compares by identity and returns at the first match, so at most one entry is removed.
     */
    public void remove(Activity activity) {
        Iterator<WeakReference<Activity>> it = activities.iterator();
        while (it.hasNext()) {
            WeakReference<Activity> reference = it.next();
            Activity thisActivity = reference.get();
            if (thisActivity == activity) {
                it.remove();
                return;
            }
        }
    }

    /**
     * Removing first keeps an activity from being listed twice when it is tracked again.
     */
    public void track(Activity activity) {
        this.remove(activity);
        activities.add(new WeakReference<Activity>(activity));
    }

    public int getActiveCount() {
        int activeCount = 0;
        for (WeakReference<Activity> reference : activities) {
            Activity thisActivity = resolveActivity(reference);
            if (thisActivity != null && !thisActivity.isFinishing()) {
                activeCount++;
            }
        }
        return activeCount;
    }

    private Activity resolveActivity(WeakReference<Activity> reference) {
        return reference == null ? null : reference.get();
    }

    /**
     * The calling activity is finished by finishAffinity even if it was never tracked.
     */
    public void closeAll(Activity activity) {
        StoryBroadcastReceiver.cancelNotification(activity, 10101);
        for (WeakReference<Activity> reference : activities) {
            Activity thisActivity = resolveActivity(reference);
            if (thisActivity != null) {
                thisActivity.finish();
            }
        }
        this.activities.clear();
        androidx.core.app.ActivityCompat.finishAffinity(activity);
    }

}
