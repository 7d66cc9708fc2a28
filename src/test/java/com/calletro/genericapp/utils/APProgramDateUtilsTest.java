/*
 * Checks how getProgramState places a program time against a page day: an hour inside the day, one
 * millisecond before it, and the next day's date from getDayDataText(1).
 */
package com.calletro.genericapp.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Date;

public class APProgramDateUtilsTest {

    private static final long HOUR = 3600_000L;

    @Test
    public void placesAProgramOnThePageDayOrBeforeOrAfterIt() {
        Date page = APProgramDateUtils.getDayDataText(0);

        assertEquals(APProgramDateUtils.TODAYS_PROGRAM, APProgramDateUtils.getProgramState(new Date(page.getTime() + 23 * HOUR), page));
        // One millisecond before the page date already counts as yesterday, so the page date
        // itself marks where the page day starts.
        assertEquals(APProgramDateUtils.YESTERDAYS_PROGRAM, APProgramDateUtils.getProgramState(new Date(page.getTime() - 1), page));
        assertEquals(APProgramDateUtils.TOMORROWS_PROGRAM, APProgramDateUtils.getProgramState(APProgramDateUtils.getDayDataText(1), page));
    }
}
