/*
 * Opens the postpartum-care detail screen, either from a real list row or from an intent carrying
 * a hand-built PostPartumCareItem, and lets the main looper run. It then checks the texts, buttons
 * and map markers the screen shows. The KnownPlaces shadow replaces Geocoder for every test in the
 * class and answers only names put into its static PLACES map. tearDown empties that map so one
 * test's places never reach the next. Marker checks reach into the map fragment's fields by
 * reflection, so they depend on those field names.
 */
package com.calvemex.android.irangstory.activity;

import static com.calvemex.android.irangstory.activity.InfoListActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.widget.ListView;

import com.calvemex.android.irangstory.R;
import com.calvemex.android.irangstory.TestUtil;
import com.calvemex.android.irangstory.model.PostPartumCareItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostpartumCareDetailActivityTest.KnownPlaces.class)
public class PostpartumCareDetailActivityTest {

    /** Robolectric's Geocoder shadow leaves AddressGeocoder's blocking call waiting: this one answers. */
    @Implements(Geocoder.class)
    public static class KnownPlaces {
        /**
         * Static because Robolectric creates the shadow instances itself, so the tests can only
         * reach it through a shared map. It is keyed by the exact location name the screen looks
         * up.
         */
        static final Map<String, Address> PLACES = new HashMap<>();

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            // An unknown name yields an empty list, which leaves the screen without a location.
            // maxResults plays no part, since at most one address is stored per name.
            List<Address> found = new ArrayList<>();
            if (PLACES.containsKey(name)) {
                found.add(PLACES.get(name));
            }
            return found;
        }
    }

    private PostpartumCareDetailActivity screen;

    @After
    public void tearDown() {
        KnownPlaces.PLACES.clear();
    }

    private void open(Intent intent) {
        screen = InfoListActivityTest.open(PostpartumCareDetailActivity.class, intent);
        // Runs the work queued on the main thread, so anything the screen posts after creation is
        // on screen before the assertions read it.
        TestUtil.idle();
    }

    private void open(PostPartumCareItem item) {
        open(new Intent(RuntimeEnvironment.getApplication(), PostpartumCareDetailActivity.class).putExtra("item", item));
    }

    private List<?> markers() {
        // Reads the fragment's map field and then that object's markers list by reflection;
        // renaming either field breaks these checks.
        Object map = ReflectionHelpers.getField(screen.getSupportFragmentManager().findFragmentById(R.id.map), "map");
        return ReflectionHelpers.getField(map, "markers");
    }

    /**
     * Builds an item with a fixed name and only the fields under test; a null argument leaves that
     * field unset.
     */
    private static PostPartumCareItem item(String priceNor, String priceVip, String homepage, String tel) {
        PostPartumCareItem item = new PostPartumCareItem();
        item.setName("시험 조리원");
        item.setPriceNor(priceNor);
        item.setPriceVip(priceVip);
        item.setHomepage(homepage);
        item.setTel(tel);
        return item;
    }

    private String shown(int id) {
        return text(screen.findViewById(id));
    }

    @Test
    public void aListRowShowsItsCentreWithAMarker() {
        Address place = new Address(null);
        place.setLatitude(37.5);
        place.setLongitude(127.0);
        // KnownPlaces matches names exactly, so the single marker expected below appears only if
        // the screen looks up this shorter form rather than the full address it displays.
        KnownPlaces.PLACES.put("서울특별시 강남구 봉은사로", place);
        PostpartumCareListActivity list = PostpartumCareListActivityTest.openList();
        ListView listView = list.findViewById(R.id.listview);
        // getView builds the first row fresh; clicking it starts the detail activity, whose intent
        // is then opened here with its real extras.
        listView.getAdapter().getView(0, null, listView).performClick();
        open(shadowOf(list).getNextStartedActivity());

        assertEquals("새봄 산후조리원", InfoListActivityTest.title(screen));
        assertEquals("서울특별시 강남구 봉은사로 14 새봄빌딩 5층", shown(R.id.postpartum_address));
        assertEquals("일반실 : 350만원, 특실 : 450만원", shown(R.id.postpartum_price));
        assertEquals(screen.getString(R.string.postpartum_care_capacity_label, "20명"), shown(R.id.postpartum_capacity));
        assertEquals(screen.getString(R.string.postpartum_care_operation_label,
                screen.getString(R.string.postpartum_care_operation_open)), shown(R.id.postpartum_remarks));
        assertEquals(1, markers().size());
        assertEquals("새봄 산후조리원", ReflectionHelpers.getField(markers().get(0), "title"));
    }

    @Test
    public void aClosedCentreShowsNoSpecialPriceWithoutARegularOne() {
        // Only the special price is set, and the price line is expected to stay empty, so the
        // special price is not shown without a regular one.
        PostPartumCareItem closed = item(null, "400만원", null, null);
        closed.setRemarks("휴업중");
        // The remark marks the centre as closed, which selects the closed wording inside the
        // operation label.
        open(closed);
        assertEquals("", shown(R.id.postpartum_price));
        assertEquals(screen.getString(R.string.postpartum_care_operation_label,
                screen.getString(R.string.postpartum_care_operation_closed)), shown(R.id.postpartum_remarks));
    }

    @Test
    public void theHomepageButtonOpensThePageOrIsDisabledWithItsLabel() {
        open(item(null, null, "http://example.com/a", null));
        assertTrue(screen.findViewById(R.id.postpartum_homepage).isEnabled());
        screen.findViewById(R.id.postpartum_homepage).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://example.com/a", page.getDataString());

        // The screen is opened again with a second item; open() replaces the field, so the lookups
        // below see the new screen.
        open(item(null, null, null, null));
        View none = screen.findViewById(R.id.postpartum_homepage);
        assertFalse(none.isEnabled());
        assertEquals(screen.getString(R.string.postpartum_care_no_homepage), shown(R.id.postpartum_homepage));
        // The button is disabled, so the click starts nothing, as the null next activity confirms.
        none.performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void thePhoneButtonDialsTheDigits() {
        open(item(null, null, null, "02) 555-0101"));
        screen.findViewById(R.id.postpartum_tel).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Only the digits are kept: "02) 555-0101" loses the parenthesis, space and dash and
        // becomes tel:025550101.
        assertEquals("tel:025550101", dial.getDataString());
    }

    @Test
    public void anAddressThatDoesNotGeocodeGetsNoMarker() {
        // No place is registered, so KnownPlaces returns an empty list and the map gets no marker.
        open(item("300만원", null, null, null));
        assertTrue(markers().isEmpty());
    }
}
