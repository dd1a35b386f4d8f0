/*
 * Unit tests of the static height, unit and time helpers. A @Before fixes the desk range at 60 to
 * 100 cm, and every clamp and inch limit below is derived from it.
 */
package com.prirato.prirato;

import com.prirato.prirato.config.Constant;
import com.prirato.prirato.utils.HealthTimeAndRateUtils;
import com.prirato.prirato.utils.HeightNumCheckUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The height, unit and time rules that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Before
    public void deskRange() {
        // Constant.HEIGHT_MIN and HEIGHT_MAX are static and shared across tests, so each test sets
        // them again before it runs.
        Constant.HEIGHT_MIN = 60;
        Constant.HEIGHT_MAX = 100;
    }

    @Test
    public void numbersAreDigitsWithAnOptionalSignAndFraction() {
        assertTrue(HeightNumCheckUtils.isNumber("72"));
        assertTrue(HeightNumCheckUtils.isNumber("-72.5"));
        assertFalse(HeightNumCheckUtils.isNumber("72."));
        assertFalse(HeightNumCheckUtils.isNumber(".5"));
        assertFalse(HeightNumCheckUtils.isNumber("7a"));
    }

    @Test
    public void cmHeightsInTenthsAreKeptClampedWithinFourTenthsOrRefused() {
        // Input is read as tenths of a centimetre, so "725" is 72.5. Values up to 0.4 outside the
        // range are clamped ("596" is 59.6 and becomes 60), and values further out give 0 ("595"
        // is 59.5).
        assertEquals(72.5f, HeightNumCheckUtils.isCmHeightNum("725"), 0.001);
        assertEquals(60f, HeightNumCheckUtils.isCmHeightNum("596"), 0.001);
        assertEquals(100f, HeightNumCheckUtils.isCmHeightNum("1004"), 0.001);
        assertEquals(0f, HeightNumCheckUtils.isCmHeightNum("595"), 0);
        assertEquals(0f, HeightNumCheckUtils.isCmHeightNum("1005"), 0);
    }

    @Test
    public void inchHeightsFollowTheDeskRangeInInches() {
        // 60 cm is 23.6 in, 100 cm is 39.4 in
        assertEquals(23.6f, HeightNumCheckUtils.inMinHeight(), 0.001);
        assertEquals(39.4f, HeightNumCheckUtils.inMaxHeight(), 0.001);
        // Inches are also read as tenths. "233" is 23.3, 0.3 under the 23.6 minimum, and is
        // clamped up. "231" is 0.5 under and "399" is 0.5 over 39.4, so both give 0.
        assertEquals(30f, HeightNumCheckUtils.isInHeightNum("300"), 0.001);
        assertEquals(23.6f, HeightNumCheckUtils.isInHeightNum("233"), 0.001);
        assertEquals(0f, HeightNumCheckUtils.isInHeightNum("231"), 0);
        assertEquals(0f, HeightNumCheckUtils.isInHeightNum("399"), 0);
    }

    @Test
    public void heightsConvertBetweenUnitsOnlyWhenStoredInTheOther() {
        // Only the pairs ("0", false) and ("1", true) convert. The first turns cm into inches (170
        // / 2.54 = 66.93, giving 66.9), the second inches into cm (66.9 × 2.54 = 169.93, giving
        // 169.9). The other two pairs return the value unchanged.
        assertEquals(66.9f, HealthTimeAndRateUtils.autoInOrCm(170, "0", false), 0.001);
        assertEquals(169.9f, HealthTimeAndRateUtils.autoInOrCm(66.9f, "1", true), 0.001);
        assertEquals(70f, HealthTimeAndRateUtils.autoInOrCm(70, "0", true), 0.001);
        assertEquals(27.6f, HealthTimeAndRateUtils.autoInOrCm(27.6f, "1", false), 0.001);
        // The raw conversions use the factor 2.54 and do not round.
        assertEquals(25.4f, Constant.inTransformCm(10), 0.001);
        assertEquals(10f, Constant.cmTransformIn(25.4f), 0.001);
    }

    @Test
    public void shownHeightsAreTruncatedToTenthsAndClampedToTheDesk() {
        // One decimal is always shown and extra digits are cut, not rounded: 70.46 gives "70.4".
        // Values are clamped to 60 to 100 for "0" and to 23.6 to 39.4 for "1".
        assertEquals("70.4", HealthTimeAndRateUtils.floatHeight(70.46f, "0"));
        assertEquals("70.0", HealthTimeAndRateUtils.floatHeight(70f, "0"));
        assertEquals("60.0", HealthTimeAndRateUtils.floatHeight(50f, "0"));
        assertEquals("100.0", HealthTimeAndRateUtils.floatHeight(120f, "0"));
        assertEquals("23.6", HealthTimeAndRateUtils.floatHeight(20f, "1"));
        assertEquals("39.4", HealthTimeAndRateUtils.floatHeight(45f, "1"));
    }

    @Test
    public void timesAreShownInHours() {
        // Milliseconds are divided by 3,600,000 to get hours: 5,400,000 is 1.5 h. 18,000 ms is
        // 0.005 h, which shows as 0.01 at two decimals.
        assertEquals(1.5f, HealthTimeAndRateUtils.longToFloat(5400000), 0);
        assertEquals(0.01f, HealthTimeAndRateUtils.longToFloat(18000), 0);
        assertEquals("1.50", HealthTimeAndRateUtils.longToString(5400000));
        // floatToString divides its argument by 100, so 1234 gives "12.34".
        assertEquals("12.34", HealthTimeAndRateUtils.floatToString(1234));
    }

    @Test
    public void betweenDaysListsEachDayOrOnlyTheFirst() {
        // The list is inclusive and runs over a leap day and a month end. When the end comes
        // before the start, only the start is returned.
        assertEquals(Arrays.asList("2020-02-28", "2020-02-29", "2020-03-01"),
                HealthTimeAndRateUtils.betweenDays("2020-02-28", "2020-03-01"));
        assertEquals(Collections.singletonList("2020-03-01"), HealthTimeAndRateUtils.betweenDays("2020-03-01", "2020-02-28"));

        // across daylight-saving changes: a 23-hour and a 25-hour day
        TimeZone zone = TimeZone.getDefault();
        // In this zone the two spans hold a 23-hour and a 25-hour day. Each date must still appear
        // once, so the list cannot be built by adding fixed 24-hour steps.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            assertEquals(Arrays.asList("2018-03-10", "2018-03-11", "2018-03-12"),
                    HealthTimeAndRateUtils.betweenDays("2018-03-10", "2018-03-12"));
            assertEquals(Arrays.asList("2018-11-03", "2018-11-04", "2018-11-05"),
                    HealthTimeAndRateUtils.betweenDays("2018-11-03", "2018-11-05"));
        } finally {
            // The default zone is process-wide, so it is restored even when an assertion fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void unitAnswersAreNotHeights() {
        // The test fixes 1, 2, 49 and 50 as values that are not shown, while 0 and an ordinary
        // height such as 72.5 pass.
        assertFalse(Constant.isCanShowHeight(1));
        assertFalse(Constant.isCanShowHeight(2));
        assertFalse(Constant.isCanShowHeight(49));
        assertFalse(Constant.isCanShowHeight(50));
        assertTrue(Constant.isCanShowHeight(0));
        assertTrue(Constant.isCanShowHeight(72.5f));
    }
}
