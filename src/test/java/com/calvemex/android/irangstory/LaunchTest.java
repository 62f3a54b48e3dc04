/*
 * Launches the app from its launcher intent and checks which screen the chain of starts ends on,
 * with and without storage permission.
 */
package com.calvemex.android.irangstory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.calvemex.android.irangstory.activity.PermissionGuideActivity;
import com.calvemex.android.irangstory.activity.StoryListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void withoutStoragePermissionsTheLaunchEndsOnTheGuide() throws Exception {
        // No permissions are granted, so the chain stops at the guide.
        Activity screen = AppStart.launch();
        assertEquals(PermissionGuideActivity.class, screen.getClass());
    }

    @Test
    public void withPermissionsAndADueDateTheLaunchShowsTodaysStories() throws Exception {
        AppStart.grantStorage();
        AppStart.setDueInDays(100);
        Activity screen = AppStart.launch();
        assertEquals(StoryListActivity.class, screen.getClass());
        String shown = AppStart.describe(screen);
        // A due date 100 days away is day 180 of the count, also shown as 25 whole weeks (175
        // days) and month 7.
        assertTrue(shown, shown.contains(screen.getString(R.string.today_info_row_basic_label, 180)));
        assertTrue(shown, shown.contains(screen.getString(R.string.today_info_row_week_label, 25)));
        assertTrue(shown, shown.contains(screen.getString(R.string.today_info_row_month_label, 7)));
    }
}
