/*
 * Feeds links of the app's own scheme into SchemeActivity. The tests check which screen it starts,
 * that the link's URI and extras are passed on, and the toasts for links it refuses.
 * SchemeActivity always finishes after routing. route reads the application's started-activity
 * queue, so a null result means nothing was opened.
 */
package com.calvemex.android.irangstory.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.calvemex.android.irangstory.AppStart;
import com.calvemex.android.irangstory.R;
import com.calvemex.android.irangstory.TestUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SchemeActivityTest {

    /**
     * The scheme and host with a trailing slash; the path segment that follows names the target
     * screen.
     */
    private static final String BASE = "irangstory://com.calvemex.android.irangstory/";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppStart.grantStorage();
    }

    private Intent link(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri), app, SchemeActivity.class);
    }

    /** Runs the intent through SchemeActivity, which always finishes; returns what it started. */
    private Intent route(Intent intent) {
        Activity scheme = Robolectric.buildActivity(SchemeActivity.class, intent).setup().get();
        assertTrue(scheme.isFinishing());
        // Taken from the application shadow, which also catches the start made from IntroActivity
        // in the first test.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void storyLinkThroughIntroShowsThatWeek() {
        Intent intro = new Intent(Intent.ACTION_VIEW, Uri.parse(BASE + "story?type=WEEK&number=12"),
                app, IntroActivity.class);
        // IntroActivity passes the link on to SchemeActivity; that intent is taken from the
        // application queue and routed in turn.
        Robolectric.buildActivity(IntroActivity.class, intro).setup();
        Intent story = route(shadowOf(app).getNextStartedActivity());

        assertEquals(StoryDetailActivity.class.getName(), story.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(StoryDetailActivity.class, story).setup().get();
        assertTrue(AppStart.describe(detail).contains(app.getString(R.string.today_info_row_week_label, 12)));
    }

    @Test
    public void eachNameOpensItsScreenWithTheUriAndExtras() {
        // A due date is set because diary, weight and labor refuse to open without one, as the
        // next test shows.
        AppStart.setDueInDays(100);
        Class<?>[] screens = {StoryListActivity.class, SettingActivity.class, MemoCalendarActivity.class,
                WeightGraphActivity.class, LaborRecordActivity.class, CommonWebActivity.class, StoryDetailActivity.class};
        String[] names = {"main", "setting", "diary", "weight", "labor", "web", "story"};
        for (int i = 0; i < names.length; i++) {
            // number=3 and the from extra are simple markers: each target must receive the same
            // URI and the same extra.
            Intent in = link(BASE + names[i] + "?number=3").putExtra("from", "link");
            Intent out = route(in);
            assertEquals(names[i], screens[i].getName(), out.getComponent().getClassName());
            assertEquals(in.getData(), out.getData());
            assertEquals("link", out.getStringExtra("from"));
        }
    }

    @Test
    public void dueDateScreensWithoutDueDateToastAndOpenNothing() {
        // No due date is set here, so each of these three is refused with the same toast and
        // nothing starts.
        for (String name : new String[] {"diary", "weight", "labor"}) {
            assertNull(name, route(link(BASE + name)));
            assertEquals(app.getString(R.string.preprocess_alart_label), TestUtil.latestToast());
        }
    }

    @Test
    public void unknownNameToasts() {
        assertNull(route(link(BASE + "gallery")));
        assertEquals(app.getString(R.string.preprocess_unknown), TestUtil.latestToast());
    }

    @Test
    public void emptyPathOrNoUriOpensNothing() {
        assertNull(route(link(BASE)));
        // Without the trailing slash there is no path at all, which is handled like the empty one.
        assertNull(route(link("irangstory://com.calvemex.android.irangstory")));
        assertNull(route(new Intent(app, SchemeActivity.class)));
        // Unlike an unknown name, none of these empty cases shows a toast.
        assertNull(TestUtil.latestToast());
    }
}
