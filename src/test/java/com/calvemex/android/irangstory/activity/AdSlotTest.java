/*
 * Opens each screen that carries an ad slot, with the extras it needs. Each must have created its
 * ad manager, left the ads container empty and stayed open. It is then run through pause, resume,
 * stop and destroy, and none of those calls may throw.
 */
package com.calvemex.android.irangstory.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.calvemex.android.irangstory.AppStart;
import com.calvemex.android.irangstory.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The four screens with an ad slot hand it and their lifecycle to the ad library, which shows no ad. */
@RunWith(RobolectricTestRunner.class)
public class AdSlotTest {

    /**
     * Looks the field up on the given class only, not its superclasses, so adManager must be
     * declared on each screen class itself.
     */
    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private void assertAdSlotFollows(Class<? extends Activity> screen, String... extras) throws Exception {
        AppStart.grantStorage();
        AppStart.setDueInDays(100);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("number", 180);
        // Extras come in key, value pairs; an odd count runs past the end of the array.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
        assertNotNull(field(controller.get(), screen, "adManager"));
        assertEquals(0, ((ViewGroup) controller.get().findViewById(R.id.ads)).getChildCount());
        assertFalse(controller.get().isFinishing());
        // A second pause after resume, then stop and destroy; any of these throwing fails the
        // test.
        controller.pause().resume().pause().stop().destroy();
    }

    @Test
    public void storyDetailMemoWriteMemoCalendarAndQuiz() throws Exception {
        assertAdSlotFollows(StoryDetailActivity.class, "type", "DAY");
        assertAdSlotFollows(MemoWriteActivity.class, "title", "Day 180", "type", "DAY");
        assertAdSlotFollows(MemoCalendarActivity.class);
        assertAdSlotFollows(QuizDetailActivity.class, "title", "Quiz 1", "type", "QUIZ_1");
    }
}
