/*
 * Robolectric tests of CommonUtils.computeLaborSummary over LaborInfo records. The summary holds
 * the count of labor records, the average labor length and the average labor-plus-rest cycle, each
 * formatted as mm:ss. The default time zone is pinned for each test and restored afterwards,
 * because the times are formatted in it. The cases are mixed records with an unknown type, labor
 * or rest alone, an empty list and null.
 */
package com.calvemex.android.irangstory.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calvemex.android.irangstory.model.LaborInfo;
import com.calvemex.android.irangstory.model.LaborItem;

import java.util.ArrayList;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** computeLaborSummary: the labor recorder's and history's counts and averages. */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    /**
     * The zone in force before the test, kept so tearDown can restore it for later tests.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        // mm:ss is read from a time in the default zone: keep a whole-hour zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /**
     * Takes type and duration pairs, with durations in milliseconds as Integer; an odd count or a
     * non-Integer duration throws.
     */
    private static ArrayList<LaborInfo> records(Object... typeAndDuration) {
        ArrayList<LaborInfo> list = new ArrayList<LaborInfo>();
        for (int i = 0; i < typeAndDuration.length; i += 2) {
            LaborInfo info = new LaborInfo();
            info.setType((String) typeAndDuration[i]);
            info.setDuration((Integer) typeAndDuration[i + 1]);
            list.add(info);
        }
        return list;
    }

    @Test
    public void averagesLaborAndWholeCycles() {
        // Frequency: each rest with the labor before it, (180 s + 120 s) / 2; other types count for nothing.
        LaborItem summary = CommonUtils.computeLaborSummary(
                records("labor", 60000, "rest", 120000, "other", 500000, "labor", 30000, "rest", 90000));
        assertEquals(2, summary.getCnt());
        // Labor lengths of 60 s and 30 s average 45 s.
        assertEquals("00:45", summary.getDuration());
        assertEquals("02:30", summary.getFrequency());
    }

    @Test
    public void missingLaborOrRestGivesZeroAverages() {
        LaborItem laborOnly = CommonUtils.computeLaborSummary(records("labor", 20000));
        assertEquals(1, laborOnly.getCnt());
        assertEquals("00:20", laborOnly.getDuration());
        // With no rest there is no cycle, so the frequency is zero.
        assertEquals("00:00", laborOnly.getFrequency());

        // A rest before any labor counts only its own length.
        LaborItem restOnly = CommonUtils.computeLaborSummary(records("rest", 30000));
        assertEquals(0, restOnly.getCnt());
        // With no labor, the count and the average duration stay zero.
        assertEquals("00:00", restOnly.getDuration());
        assertEquals("00:30", restOnly.getFrequency());

        LaborItem empty = CommonUtils.computeLaborSummary(new ArrayList<LaborInfo>());
        assertEquals(0, empty.getCnt());
        // With no records, the strings are null rather than "00:00".
        assertNull(empty.getDuration());
        // A null list gives a null frequency, as an empty one does.
        assertNull(CommonUtils.computeLaborSummary(null).getFrequency());
    }
}
