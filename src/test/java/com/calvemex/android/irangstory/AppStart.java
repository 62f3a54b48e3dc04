/*
 * Drives the app as a device launch would and reports the screen it ends on, for the start command
 * and for the other tests. launch resolves the launcher intent. follow builds each screen, lets it
 * finish setup, then takes the next activity it started, and repeats until a screen starts none.
 * grantStorage and setDueInDays prepare permissions and the stored due date before a launch.
 * describe turns the final screen into its class name plus its visible texts.
 */
package com.calvemex.android.irangstory;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvemex.android.irangstory.util.AppSettings;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (see README): launches the app the way the launcher does and prints the screen
 * it lands on. -Dstart.grant=true grants the storage permissions first, -Dstart.dueInDays=N stores a
 * due date N days from today.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** Starts the launcher's activity and follows every screen it opens; returns the last one. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        return follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Builds the screen an intent names and follows the screens it starts; returns the last. */
    public static Activity follow(Intent intent) throws Exception {
        Activity current = null;
        while (intent != null) {
            // Every intent followed must name its component; an implicit intent has no class to
            // load.
            Class<? extends Activity> screen =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            current = Robolectric.buildActivity(screen, intent).setup().get();
            // Reading the next started activity also removes it, so each screen is built once and
            // the loop ends when nothing new was started.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return current;
    }

    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void setDueInDays(int days) {
        Calendar due = Calendar.getInstance();
        // Keeps the current time of day, so 100 gives a due date exactly 100 days from now.
        due.add(Calendar.DAY_OF_MONTH, days);
        new AppSettings(RuntimeEnvironment.getApplication()).setDuedate(due.getTimeInMillis());
    }

    /** The screen's class and every visible text on it, one a line. */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append('\n');
        collectTexts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collectTexts(View view, StringBuilder out) {
        // isShown is false when this view or any ancestor is hidden, so a hidden group is skipped
        // with everything inside it.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }

    @Test
    public void start() throws Exception {
        if (Boolean.getBoolean("start.grant")) {
            grantStorage();
        }
        if (System.getProperty("start.dueInDays") != null) {
            // The property must hold an integer; Integer.getInteger gives null otherwise, and
            // unboxing that null throws.
            setDueInDays(Integer.getInteger("start.dueInDays"));
        }
        System.out.println(describe(launch()));
    }
}
