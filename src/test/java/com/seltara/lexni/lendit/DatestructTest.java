/*
 * Checks that compareSmaller is decided by the largest field that differs, and that the three text
 * forms put the day before the month.
 */
package com.seltara.lexni.lendit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DatestructTest {

    /**
     * 10:30 on 15/06/2020; this constructor takes minute, hour, day, month and year in that order.
     */
    static final Datestruct MOMENT = new Datestruct(30, 10, 15, 6, 2020);

    @Test
    public void compareSmallerDecidesByTheLargestFieldThatDiffers() {
        assertTrue(new Datestruct(29, 10, 15, 6, 2020).compareSmaller(MOMENT));
        assertFalse(new Datestruct(31, 10, 15, 6, 2020).compareSmaller(MOMENT));
        // A later minute cannot outweigh an earlier hour: 09:59 is still before 10:30.
        assertTrue(new Datestruct(59, 9, 15, 6, 2020).compareSmaller(MOMENT));
        assertTrue(new Datestruct(59, 23, 14, 6, 2020).compareSmaller(MOMENT));
        assertTrue(new Datestruct(59, 23, 31, 5, 2020).compareSmaller(MOMENT));
        assertTrue(new Datestruct(59, 23, 31, 12, 2019).compareSmaller(MOMENT));
        assertFalse(new Datestruct(0, 0, 1, 1, 2021).compareSmaller(MOMENT));
        // Equal moments are not smaller.
        assertFalse(new Datestruct(30, 10, 15, 6, 2020).compareSmaller(MOMENT));
    }

    @Test
    public void formatsPutTheDayFirst() {
        Datestruct date = new Datestruct(5, 14, 9, 3, 2017);
        assertEquals("09/03/2017", new Datestruct(9, 3, 2017).getGeneralDate());
        assertEquals("09/03/2017 14:05", date.getGeneralDateAndTime());
        assertEquals("09/03/2017\n14:05", date.getGeneralDateAndTimeWithLineBreak());
    }
}
