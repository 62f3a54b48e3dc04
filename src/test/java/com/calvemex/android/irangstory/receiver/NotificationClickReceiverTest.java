/*
 * Robolectric tests of what tapping the daily story notification opens. Each test sends the story
 * receiver its broadcast, fires notification 10101's content intent and checks the activity that
 * tap starts. With every screen closed, the tap starts IntroActivity, and following each started
 * intent in turn ends on StoryDetailActivity for day 180. With a screen already open,
 * StoryDetailActivity starts at once. setUp must run first, because without the alarm switch on
 * and a valid due date the receiver posts nothing to tap.
 */
package com.calvemex.android.irangstory.receiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;

import com.calvemex.android.irangstory.AppStart;
import com.calvemex.android.irangstory.TestUtil;
import com.calvemex.android.irangstory.activity.SettingActivity;
import com.calvemex.android.irangstory.activity.StoryDetailActivity;
import com.calvemex.android.irangstory.util.ActivityStack;
import com.calvemex.android.irangstory.util.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationClickReceiverTest {

    /**
     * The application that every broadcast, notification and started activity goes through, so the
     * shadows can read back what the code under test did.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppStart.grantStorage();
        // Due in 100 days puts today at day 180 of 280, the number the story link must carry.
        AppStart.setDueInDays(100);
        new AppSettings(app).setAlarmEnabled(true);
    }

    /** Taps the daily story the story alarm posts; returns the screen it starts. */
    private Intent tapTheDailyStory() throws Exception {
        // An explicit intent to StoryBroadcastReceiver, as its alarm would deliver it.
        app.sendBroadcast(new Intent(app, StoryBroadcastReceiver.class));
        // sendBroadcast only queues the delivery; idling runs the receiver before the notification
        // is looked up.
        TestUtil.idle();
        // getNotification gives null if the receiver posted nothing, and this line then throws a
        // NullPointerException; send() stands in for the user's tap.
        shadowOf(app.getSystemService(NotificationManager.class)).getNotification(10101).contentIntent.send();
        TestUtil.idle();
        // Pops the first activity the tap started, or gives null when none was started.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void withNoScreenOpenTheTapGoesThroughIntroToTodaysStory() throws Exception {
        // Screens left by earlier tests are closed, as when the app is not running.
        ActivityStack.getInstance().closeAll(Robolectric.buildActivity(Activity.class).setup().get());
        Intent intent = tapTheDailyStory();
        assertTrue(intent.getComponent().getClassName().endsWith(".IntroActivity"));
        Activity screen = null;
        // Each started screen is created, started and resumed with its intent so it can start the
        // next; the loop stops when one starts nothing, leaving screen at the last.
        while (intent != null) {
            screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            intent = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(StoryDetailActivity.class, screen.getClass());
        // The data path and query are joined so both the story link and its day number are
        // checked.
        assertEquals("/story?type=DAY&number=180", screen.getIntent().getData().getPath() + "?" + screen.getIntent().getData().getQuery());
    }

    @Test
    public void withAScreenOpenTheTapOpensTheStoryDirectly() throws Exception {
        // Left open so the tap finds a running screen.
        Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup();
        Intent intent = tapTheDailyStory();
        assertEquals(StoryDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("180", intent.getData().getQueryParameter("number"));
    }
}
