/*
 * Exercises the home-screen widget providers as the launcher and system drive them. An instance is
 * added through the shadow widget manager, which calls onUpdate. The test then reads back the
 * texts and picture the instance drew, taps it, and sends its update and disable broadcasts.
 * states builds one line per provider covering no due date, a due date that fails isValid and a
 * valid one, and compares it with SMALL or FULL. The alarm tests read the shadow AlarmManager to
 * check that each provider keeps exactly one alarm of its own. valid holds the last valid widget
 * from states for validPicture.
 */
package com.calvemex.android.irangstory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvemex.android.irangstory.activity.IntroActivity;
import com.calvemex.android.irangstory.util.AppSettings;
import com.calvemex.android.irangstory.util.FlowerImageFactory;
import com.calvemex.android.irangstory.util.LeafImageFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The seven home-screen widgets, added, drawn, tapped and updated as the system does. */
@RunWith(RobolectricTestRunner.class)
public class WidgetProviderTest {
    /**
     * Each pattern is the three states joined by " / ", and each %s takes that state's picture
     * suffix or nothing. {d}, {w} and {m} mark the localized unit words. At day 180, 25+5 is 25
     * weeks and 5 days.
     */
    private static final String SMALL = "D-day|weeks%s / D-0|0+0%s / D-100|25+5%s",
            FULL = "D-DAY|{d}|{w}|{m}%s / D-DAY : 0{d}|0{d}|0{w}|0{m}%s / D-DAY : 100{d}|180{d}|25{w} 5{d}|7{m}%s";
    /**
     * Picture suffixes for the providers that show one, in the three-state order; passed as the
     * whole argument array.
     */
    private static final Object[] PICTURES = {"|fetal_04", "|fetal_04", "|fetal_03"};
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
    private View valid;

    /** Adds a widget with the layout of the xml the manifest registers its provider with; onUpdate draws it. */
    private View add(Class<? extends AppWidgetProvider> provider) throws Exception {
        PackageManager pm = app.getPackageManager();
        // The receiver's APPWIDGET_PROVIDER meta-data names the xml resource of its widget info.
        XmlResourceParser xml = app.getResources().getXml(pm.getReceiverInfo(new ComponentName(app, provider),
                PackageManager.GET_META_DATA).metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
        // Skips to the first start tag, the provider element, which carries android:initialLayout.
        while (xml.next() != XmlResourceParser.START_TAG) {
        }
        int layout = xml.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0);
        // createWidget runs the provider's onUpdate for the new id, so the view returned is
        // already drawn.
        return widgets.getViewFor(widgets.createWidget(provider, layout));
    }

    private View add(Class<? extends AppWidgetProvider> provider, int dueInDays) throws Exception {
        AppStart.setDueInDays(dueInDays);
        return add(provider);
    }

    /** The texts and the picture (drawable name, or "drawn") a widget shows. */
    private String shown(View view) {
        StringBuilder out = new StringBuilder();
        // Parts are read in this fixed order, and any that a layout lacks are skipped, so a line
        // holds only what that widget has.
        for (int id : new int[] {R.id.text_d_date, R.id.text_day, R.id.text_week, R.id.text_month, R.id.image_baby, R.id.wg_pot_image}) {
            View part = view.findViewById(id);
            if (part instanceof TextView) {
                out.append('|').append(((TextView) part).getText());
            } else if (part != null) {
                int res = shadowOf(((ImageView) part).getDrawable()).getCreatedFromResId();
                // A drawable made from a resource is named by its entry; one made from a bitmap
                // has no resource id and reads "drawn".
                out.append('|').append(res > 0 ? app.getResources().getResourceEntryName(res) : "drawn");
            }
        }
        // Drops the leading separator; at least one listed part must exist, or this throws on the
        // empty builder.
        return out.substring(1);
    }

    /** The widget with no due date, one failing isValid (300 days left) and a valid one (day 180); taps the last. */
    private String states(Class<? extends AppWidgetProvider> provider) throws Exception {
        new AppSettings(app).setDuedate(0);
        String out = shown(add(provider)) + " / " + shown(add(provider, 300));
        // 300 days left fails isValid, while 100 days left is day 180, the valid state kept for
        // validPicture.
        valid = add(provider, 100);
        View call = valid.findViewById(R.id.layout_call);
        (call != null ? call : valid.findViewById(R.id.wg_pot_image)).performClick();
        assertEquals(IntroActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Replacing the localized unit words keeps the expected strings independent of the string
        // resources.
        return (out + " / " + shown(valid)).replace(app.getString(R.string.common_days), "{d}")
                .replace(app.getString(R.string.common_weeks), "{w}").replace(app.getString(R.string.common_months), "{m}");
    }

    private Bitmap validPicture() {
        return ((BitmapDrawable) ((ImageView) valid.findViewById(R.id.wg_pot_image)).getDrawable()).getBitmap();
    }

    @Test
    public void oneByOne() throws Exception {
        assertEquals(String.format(SMALL, "", "", ""), states(WidgetProvider11.class));
    }

    @Test
    public void twoByOne() throws Exception {
        assertEquals(String.format(FULL, "", "", ""), states(WidgetProvider21.class));
    }

    @Test
    public void twoByOneAll() throws Exception {
        assertEquals(String.format(FULL, PICTURES), states(WidgetProvider21All.class));
    }

    @Test
    public void twoByOneTrans() throws Exception {
        assertEquals(String.format(SMALL, PICTURES), states(WidgetProvider21Trans.class));
    }

    @Test
    public void threeByOneAll() throws Exception {
        assertEquals(String.format(FULL, PICTURES), states(WidgetProvider31All.class));
    }

    @Test
    public void flowerCute() throws Exception {
        assertEquals("wg_pot_green / wg_pot_green / drawn", states(WidgetProvider11FlowerCute.class));
        // The valid flower widget shows a bitmap, which must match the factory's output pixel for
        // pixel.
        assertTrue(validPicture().sameAs(FlowerImageFactory.createFlowerImage(app)));
    }

    @Test
    public void flowerReal() throws Exception {
        assertEquals("wg_pot_blue / wg_pot_blue / drawn", states(WidgetProvider11FlowerReal.class));
        assertTrue(validPicture().sameAs(LeafImageFactory.createLeafImage(app)));
    }

    @Test
    public void wholeWeeksLeaveTheExtraDaysOutAndWeekZeroHasTheDefaultPicture() throws Exception {
        // 105 days left is day 175, exactly 25 weeks, so no +0 follows; 276 days left is day 4,
        // week 0, which gets the default picture.
        assertEquals("D-105|25", shown(add(WidgetProvider11.class, 105)));
        assertTrue(shown(add(WidgetProvider21All.class, 276)).endsWith("|fetal_04"));
    }

    private List<ScheduledAlarm> alarmsOf(Class<?> provider) {
        List<ScheduledAlarm> found = new ArrayList<>();
        for (ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            // An alarm belongs to a provider when its PendingIntent's saved intent targets that
            // provider's component.
            if (new ComponentName(app, provider).equals(shadowOf(alarm.operation).getSavedIntent().getComponent())) {
                found.add(alarm);
            }
        }
        return found;
    }

    /** What the system sends a provider: the alarm's update (no ids) or the removal of its last instance. */
    private void send(AppWidgetProvider provider, String action) {
        // An explicit intent with no widget ids, as the alarm sends it; on an update the provider
        // must redraw every instance it has.
        provider.onReceive(app, new Intent(action).setClass(app, provider.getClass()));
    }

    @Test
    public void theUpdateBroadcastRedrawsEveryInstanceAndSetsOneAlarmForTheNextMidnight() throws Exception {
        new AppSettings(app).setDuedate(0);
        View first = add(WidgetProvider11.class);
        View second = add(WidgetProvider11.class);
        AppStart.setDueInDays(100);
        // Sent twice so the single-alarm check below shows that a repeated update replaces the
        // alarm rather than adding another.
        send(new WidgetProvider11(), AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        send(new WidgetProvider11(), AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        assertEquals("D-100|25+5 D-100|25+5", shown(first) + " " + shown(second));

        List<ScheduledAlarm> alarms = alarmsOf(WidgetProvider11.class);
        assertEquals(1, alarms.size());
        Calendar midnight = Calendar.getInstance();
        midnight.add(Calendar.DAY_OF_MONTH, 1);
        // Next day at 00:00:05. The millisecond field still holds the current time's, so the value
        // is cut to whole seconds and the alarm must land within the following second.
        midnight.set(midnight.get(Calendar.YEAR), midnight.get(Calendar.MONTH), midnight.get(Calendar.DAY_OF_MONTH), 0, 0, 5);
        long late = alarms.get(0).triggerAtTime - midnight.getTimeInMillis() / 1000 * 1000;
        assertTrue("off by " + late, late >= 0 && late < 1000);
    }

    @Test
    public void removingTheLastInstanceCancelsThatProvidersAlarmOnly() {
        send(new WidgetProvider11(), AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        send(new WidgetProvider11FlowerCute(), AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // DISABLED is what the system sends when a provider's last instance is removed.
        send(new WidgetProvider11(), AppWidgetManager.ACTION_APPWIDGET_DISABLED);
        assertEquals(0, alarmsOf(WidgetProvider11.class).size());
        assertEquals(1, alarmsOf(WidgetProvider11FlowerCute.class).size());
    }
}
