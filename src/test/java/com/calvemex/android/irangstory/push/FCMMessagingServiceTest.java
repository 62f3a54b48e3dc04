/*
 * Runs FCMMessagingService on data messages built the way Firebase delivers them, then follows the
 * notification it posts. tap() gets the intent inside the notification's PendingIntent, and the
 * tests start those activities by hand to see which screen and link result. Whether any screen is
 * open decides where the tap goes, so the static ActivityStack singleton is cleared before each
 * test. Every message reuses notification id 1031, so a later message replaces an earlier one.
 */
package com.calvemex.android.irangstory.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.calvemex.android.irangstory.AppStart;
import com.calvemex.android.irangstory.R;
import com.calvemex.android.irangstory.activity.CommonWebActivity;
import com.calvemex.android.irangstory.activity.IntroActivity;
import com.calvemex.android.irangstory.activity.SchemeActivity;
import com.calvemex.android.irangstory.activity.StoryListActivity;
import com.calvemex.android.irangstory.util.ActivityStack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FCMMessagingServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Incremented on every delivery, so each start command gets its own id.
     */
    private int startId;

    @Before
    public void setUp() {
        AppStart.grantStorage();
        // Screens other tests left open in this process would count as open.
        ReflectionHelpers.setStaticField(ActivityStack.class, "instance", null);
    }

    /** Delivers a data message the way Firebase hands it to the service; keys and values alternate. */
    private void deliver(ServiceController<FCMMessagingService> service, String... data) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "sender");
        // Arguments are read in pairs; an odd count would index past the end of the array.
        for (int i = 0; i < data.length; i += 2) {
            intent.putExtra(data[i], data[i + 1]);
        }
        service.withIntent(intent).startCommand(0, ++startId);
    }

    private ServiceController<FCMMessagingService> service() {
        return Robolectric.buildService(FCMMessagingService.class).create();
    }

    private Notification posted() {
        // Returns null when nothing has been posted under id 1031.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1031);
    }

    private Intent tap() {
        // getSavedIntent gives the intent the PendingIntent would launch when the notification is
        // tapped.
        return shadowOf(posted().contentIntent).getSavedIntent();
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void linkMessagePostsNotificationWhoseTapOpensTheLink() {
        deliver(service(), "data.title", "News", "data.message", "Week 12", "data.link", "https://example.com/n");
        assertEquals("News", posted().extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Week 12", posted().extras.getString(Notification.EXTRA_TEXT));

        // With no screen open, the tap goes to IntroActivity. It forwards to SchemeActivity, which
        // opens CommonWebActivity with the address in a "url" query parameter.
        Robolectric.buildActivity(IntroActivity.class, tap()).setup();
        Robolectric.buildActivity(SchemeActivity.class, next()).setup();
        Intent web = next();
        assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.com/n", web.getData().getQueryParameter("url"));
    }

    @Test
    public void linkTapWhileAScreenIsOpenOpensTheLinkFromTheStoryList() {
        ActivityController<StoryListActivity> list = Robolectric.buildActivity(StoryListActivity.class).setup();
        deliver(service(), "data.title", "News", "data.message", "Week 12", "data.link", "https://example.com/n");
        Intent tap = tap();
        // With the story list open, the tap targets StoryListActivity directly instead of the
        // intro.
        assertEquals(StoryListActivity.class.getName(), tap.getComponent().getClassName());

        while (next() != null) ;
        // The list gets the tap through onNewIntent and opens the web screen with url and title as
        // extras, not as a link query.
        list.newIntent(tap);
        Intent web = next();
        assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.com/n", web.getStringExtra("url"));
        assertEquals("News", web.getStringExtra("title"));
        list.pause().stop().destroy();
    }

    @Test
    public void messageWithoutLinkOpensTheApp() {
        ServiceController<FCMMessagingService> service = service();
        deliver(service, "data.title", "News", "data.message", "Week 12", "data.link", "https://example.com/n");
        // Both messages use the same notification id, so the second, which has no link, replaces
        // the first and its tap opens the story list.
        deliver(service, "data.title", "Hello", "data.message", "Week 13");

        Robolectric.buildActivity(IntroActivity.class, tap()).setup();
        assertEquals(StoryListActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void withoutMessageNothingIsPostedAndMissingTitleIsTheAppName() {
        // Without a message nothing is posted. A message without a title uses the app name.
        deliver(service(), "data.title", "News", "data.link", "https://example.com/n");
        assertNull(posted());

        deliver(service(), "data.message", "Week 12");
        assertEquals(app.getString(R.string.app_name), posted().extras.getString(Notification.EXTRA_TITLE));
    }
}
