/*
 * Drives the info menu from end to end under Robolectric. The main screen's menu button starts the
 * info list, each topic row's started intent is opened as a real list screen, and that list's last
 * row is then opened as a detail screen. Every started intent is taken off the queue with
 * getNextStartedActivity, so each click must be followed by its read before the next click.
 * Expected titles and descriptions come from string arrays looked up by the lowercased "type"
 * extra, so resource names and type values must stay in step.
 */
package com.calvemex.android.irangstory.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calvemex.android.irangstory.AppStart;
import com.calvemex.android.irangstory.R;
import com.calvemex.android.irangstory.widget.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoListActivityTest {

    /**
     * The intent is checked to name the expected class before it is built, so a click that starts
     * the wrong screen fails here and not later as a cast error; setup runs create, start and
     * resume.
     */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static String text(TextView view) {
        return view.getText().toString();
    }

    static String title(Activity screen) {
        // The cast fails with a ClassCastException if top_title_bar is not a TitleBar in that
        // screen's layout.
        return ((TitleBar) screen.findViewById(R.id.top_title_bar)).getTitle();
    }

    @Test
    public void menuRowsOpenTheirScreensAndListRowsTheirDetail() throws Exception {
        AppStart.grantStorage();
        AppStart.setDueInDays(100);
        Activity main = AppStart.launch();
        main.findViewById(R.id.menu_btn).performClick();
        // The info screen is built from the intent the menu click queued on the main screen, not
        // from a fresh intent.
        InfoListActivity info = open(InfoListActivity.class, shadowOf(main).getNextStartedActivity());
        Resources res = info.getResources();

        // Each row holds the layout id to click, the "type" extra that click must send, and the
        // string resource the list screen must show as its title.
        Object[][] lists = {
            {R.id.layout_guide, "GUIDE", R.string.title_info_guide_label},
            {R.id.layout_nutriment, "NUTRIMENT", R.string.title_info_nutriment_label},
            {R.id.layout_health, "HEALTH", R.string.title_info_health_label},
            {R.id.layout_mental, "MENTAL", R.string.title_info_mental_label},
            {R.id.layout_qna, "QNA", R.string.title_info_qna_label},
            {R.id.layout_prenatal, "PRENATAL", R.string.title_info_prenatal_label},
            {R.id.layout_childbirth, "CHILDBIRTH", R.string.title_info_childbirth_label},
            {R.id.layout_birth_d_day, "BIRTH_D_DAY", R.string.title_info_birth_d_day_label},
            {R.id.layout_postnatal, "POSTNATAL", R.string.title_info_postnatal_label},
            {R.id.layout_pre_papa, "PRE_PAPA", R.string.title_info_prepapa_label},
        };
        for (Object[] row : lists) {
            // The table is Object[][], so ids come back boxed and are cast to Integer.
            info.findViewById((Integer) row[0]).performClick();
            Intent intent = shadowOf(info).getNextStartedActivity();
            assertEquals(row[1], intent.getStringExtra("type"));
            CommonListActivity list = open(CommonListActivity.class, intent);
            assertEquals(info.getString((Integer) row[2]), title(list));

            // The lowercased type names the arrays, so "BIRTH_D_DAY" looks up birth_d_day_title
            // and birth_d_day_desc; a missing name gives id 0 and getStringArray then throws
            // Resources.NotFoundException.
            String name = ((String) row[1]).toLowerCase();
            String[] titles = res.getStringArray(res.getIdentifier(name + "_title", "array", info.getPackageName()));
            String[] descs = res.getStringArray(res.getIdentifier(name + "_desc", "array", info.getPackageName()));
            ListView listView = list.findViewById(R.id.listview);
            // The adapter must hold exactly one row per title in the array.
            assertEquals(titles.length, listView.getAdapter().getCount());
            // Only the last row is checked, which catches a list cut short; an empty array gives
            // -1 and the getView call below fails.
            int last = titles.length - 1;
            View rowView = listView.getAdapter().getView(last, null, listView);
            assertEquals(titles[last], text(rowView.findViewById(R.id.title_name)));
            assertEquals(descs[last], text(rowView.findViewById(R.id.desc_name)));

            // The row view's own click handler must start the detail, and its intent is queued on
            // the list screen, not on the info screen.
            rowView.performClick();
            CommonDetailActivity detail = open(CommonDetailActivity.class, shadowOf(list).getNextStartedActivity());
            assertEquals(titles[last], title(detail));
            assertEquals(descs[last], text(detail.findViewById(R.id.txt_content)));
        }

        // The quiz row starts the same list screen with its own type but is not opened, and the
        // last two rows are checked only for the class they start.
        info.findViewById(R.id.layout_quiz).performClick();
        Intent quizzes = shadowOf(info).getNextStartedActivity();
        assertEquals(CommonListActivity.class.getName(), quizzes.getComponent().getClassName());
        assertEquals("QUIZ_PREGNANCY", quizzes.getStringExtra("type"));
        info.findViewById(R.id.layout_preparation).performClick();
        assertEquals(PreparationActivity.class.getName(),
                shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        info.findViewById(R.id.layout_postpartum_care).performClick();
        assertEquals(PostpartumCareListActivity.class.getName(),
                shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }
}
