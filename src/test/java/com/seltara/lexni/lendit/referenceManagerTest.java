/*
 * Checks that an Itemstruct keeps its fields after being written to Intent extras and read back.
 * It does this once with a reminder through saveItemStruct, and once without a reminder through
 * addItemstructToIntent on an Intent that already holds data.
 */
package com.seltara.lexni.lendit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import org.junit.Test;

public class referenceManagerTest extends LendTest {

    @Test
    public void itemsCrossIntentsWithAndWithoutReminder() {
        // The add date takes day, month, year. The remind date takes minute, hour, day, month,
        // year, so 5, 14, 20, 1, 2099 reads back as 20/01/2099 14:05.
        Itemstruct tent = new Itemstruct("Tent", "Ben", "green", new Datestruct(1, 12, 2016), new Datestruct(5, 14, 20, 1, 2099), true);
        tent.setPictureSource("/pictures/tent.png");
        // saveItemStruct returns an Intent, and getItemStruct rebuilds the item from that Intent's
        // extras.
        Itemstruct copy = referenceManager.getItemStruct(referenceManager.saveItemStruct(tent).getExtras());
        assertEquals("Tent Ben green /pictures/tent.png", copy.getTitle() + " " + copy.getName() + " " + copy.getInfo() + " " + copy.getPictureSource());
        assertEquals("01/12/2016", copy.getAddDate().getGeneralDate());
        assertTrue(copy.isReminder());
        assertEquals("20/01/2099 14:05", copy.getRemindDate().getGeneralDateAndTime());

        // The preset minuteRemind of 5 must not leak into an item without a reminder, so the check
        // below expects minute 0.
        Intent in = new Intent().putExtra("minuteRemind", 5);
        referenceManager.addItemstructToIntent(new Itemstruct("Drill", "", new Datestruct(9, 3, 2017)), in);
        copy = referenceManager.getItemStruct(in.getExtras());
        assertFalse(copy.isReminder());
        assertEquals(0, copy.getRemindDate().getMinute());
        assertEquals("Drill", copy.getTitle());
        assertEquals("09/03/2017", copy.getAddDate().getGeneralDate());
    }
}
