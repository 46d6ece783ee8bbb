/*
 * Plain JUnit tests of Utilities' time formatting and percent conversions; no Robolectric runner
 * is needed, since the class touches no Android API.
 */
package com.example.romil.audiomanipulator;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilitiesTest {
    private final Utilities utils = new Utilities();

    @Test
    public void timerShowsMinutesUnderAnHourAndHoursFromOneHourOn() {
        // 5999 ms gives 5 s: seconds are truncated, not rounded.
        assertEquals("0:05", utils.milliSecondsToTimer(5999));
        assertEquals("59:59", utils.milliSecondsToTimer(3599000));
        assertEquals("1:00:00", utils.milliSecondsToTimer(3600000));
        assertEquals("2:03:04", utils.milliSecondsToTimer(7384000));
    }

    @Test
    public void percentAndMillisecondsConvertBothWays() {
        assertEquals(0, utils.getProgressPercentage(0, 180000));
        // 60000 of 180000 is a third, and integer division gives 33.
        assertEquals(33, utils.getProgressPercentage(60000, 180000));
        assertEquals(100, utils.getProgressPercentage(180000, 180000));
        assertEquals(45000, utils.progressToTimer(25, 180000));
        assertEquals(180000, utils.progressToTimer(100, 180000));
        // long arithmetic: a 12-hour recording's position does not overflow
        assertEquals(21600000, utils.progressToTimer(50, 43200000));
        assertEquals(50, utils.getProgressPercentage(21600000, 43200000));
    }
}
