/*
 * Opens the postpartum-care list the way a user reaches it, from the info menu row. It checks the
 * bundled centres shown, the intent a row starts and the two-level region filter. The filter is
 * driven through the sido and sigungu buttons. Each button's ListPopupWindow is caught through
 * Robolectric's latest-popup shadow. openList is also used by the detail test, so both start from
 * the same route.
 */
package com.calvemex.android.irangstory.activity;

import static com.calvemex.android.irangstory.activity.InfoListActivityTest.open;
import static com.calvemex.android.irangstory.activity.InfoListActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import com.calvemex.android.irangstory.AppStart;
import com.calvemex.android.irangstory.R;
import com.calvemex.android.irangstory.TestUtil;
import com.calvemex.android.irangstory.model.PopupMenuItem;
import com.calvemex.android.irangstory.model.PostPartumCareItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowListPopupWindow;

@RunWith(RobolectricTestRunner.class)
public class PostpartumCareListActivityTest {

    private PostpartumCareListActivity screen;
    private ListView listView;

    /** Opens the list from the info menu's row. */
    static PostpartumCareListActivity openList() {
        AppStart.grantStorage();
        InfoListActivity info = open(InfoListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InfoListActivity.class));
        info.findViewById(R.id.layout_postpartum_care).performClick();
        // The info screen's next started intent is the list's own launch, so the list is built
        // with whatever extras the menu row really sends.
        return open(PostpartumCareListActivity.class, shadowOf(info).getNextStartedActivity());
    }

    @Before
    public void setUp() {
        screen = openList();
        listView = screen.findViewById(R.id.listview);
    }

    private View row(int position) {
        return listView.getAdapter().getView(position, null, listView);
    }

    /** Taps a category button; gives the popup it opened, or null. */
    private ListPopupWindow tap(int buttonId) {
        ListPopupWindow before = ShadowListPopupWindow.getLatestListPopupWindow();
        View button = screen.findViewById(buttonId);
        // A raw down and up touch pair reaches the button as a press and release; zero times and
        // coordinates are enough for that.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
        // Comparing with the popup seen before the tap separates a new popup from an old one.
        // Getting the same object back means the tap opened nothing, as with the sigungu button
        // before a sido is chosen.
        return popup == before ? null : popup;
    }

    /**
     * Prefixes every entry name with a comma, so a popup with entries all, A and B gives
     * ",all,A,B"; the expected strings below follow that form.
     */
    private static String names(ListPopupWindow popup) {
        ListAdapter adapter = popup.getListView().getAdapter();
        String out = "";
        for (int i = 0; i < adapter.getCount(); i++) {
            out += "," + ((PopupMenuItem) adapter.getItem(i)).getName();
        }
        return out;
    }

    @Test
    public void listsTheBundledCentresWithTheClosedMarkAndARowOpensItsDetail() {
        // Eight bundled centres with no filter applied.
        assertEquals(8, listView.getCount());
        assertEquals("새봄 산후조리원", text(row(0).findViewById(R.id.postpartum_name)));
        assertEquals("서울특별시 강남구", text(row(0).findViewById(R.id.postpartum_addr)));
        assertEquals("일반실 : 350만원, 특실 : 450만원", text(row(0).findViewById(R.id.postpartum_price)));
        assertEquals("", text(row(0).findViewById(R.id.postpartum_remarks)));
        // Only a closed centre gets the bracketed operation label; an open one, like row 0, shows
        // an empty remark.
        assertEquals("(" + screen.getString(R.string.postpartum_care_operation_closed) + ")",
                text(row(2).findViewById(R.id.postpartum_remarks)));

        // Row 3 starts the detail screen, with the row's item passed as the parcelable item extra.
        row(3).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(PostpartumCareDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("바다빛 산후조리원", ((PostPartumCareItem) detail.getParcelableExtra("item")).getName());
    }

    @Test
    public void aSidoFiltersAndEnablesTheSigunguPopupAndAllResets() {
        String all = screen.getString(R.string.menu_all_label);
        assertNull(tap(R.id.sigungu_category_button));

        ListPopupWindow sido = tap(R.id.sido_category_button);
        assertEquals("," + all + ",경기도,부산광역시,서울특별시", names(sido));
        // Position 3 counts the all entry: 0 is all, 1 경기도, 2 부산광역시, 3 서울특별시, leaving that
        // region's three centres.
        sido.performItemClick(3);
        assertEquals("서울특별시", text(screen.findViewById(R.id.sido_category_name)));
        assertEquals(3, listView.getCount());

        ListPopupWindow sigungu = tap(R.id.sigungu_category_button);
        // Once a sido is chosen the sigungu button opens, listing only that region's districts
        // after all.
        assertEquals("," + all + ",강남구,마포구", names(sigungu));
        // Position 2 is the second district after all, which leaves a single centre.
        sigungu.performItemClick(2);
        assertEquals(1, listView.getCount());
        assertEquals("하늘숲 산후조리원", text(row(0).findViewById(R.id.postpartum_name)));

        // Choosing all in the sido popup restores all eight rows and resets the sigungu label to
        // all, which closes that button again.
        tap(R.id.sido_category_button).performItemClick(0);
        assertEquals(8, listView.getCount());
        assertEquals(all, text(screen.findViewById(R.id.sigungu_category_name)));
        assertNull(tap(R.id.sigungu_category_button));
    }
}
