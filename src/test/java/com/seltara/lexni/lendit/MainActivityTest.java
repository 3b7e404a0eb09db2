/*
 * Drives the main list through its whole cycle: loading items from the item file, adding one with
 * a reminder, showing details, editing from details and from the long-press menu, deleting,
 * sharing, and reloading after a restart. Where a test needs items it writes the file first, then
 * acts through the real screens. It checks the list rows, the rewritten file and the alarms that
 * AlarmManager holds.
 */
package com.seltara.lexni.lendit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import java.util.GregorianCalendar;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends LendTest {

    /**
     * Each record is fields joined by & and ended by }. The expectations read them as title,
     * person, extra info, added day, month and year, picture path, a reminder flag and, when the
     * flag is 1, minute, hour, day, month and year. Tent's tail 1&5&14&20&1&2099 is a reminder at
     * 14:05 on 20/01/2099, while Drill has no person, no picture and no reminder.
     */
    static final String TWO_ITEMS = "Drill&&cordless&9&3&2017&&0}\n"
            + "Tent&Ben&&1&12&2016&&1&5&14&20&1&2099}\n";

    static int count(MainActivity main) {
        return ((ListView) view(main, R.id.list)).getAdapter().getCount();
    }

    ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void launcherShowsSavedItems() {
        writeItems(TWO_ITEMS);
        MainActivity main = startMain();
        assertEquals(2, count(main));
        View second = row(main, 1);
        assertEquals("Tent", text(second, R.id.title));
        assertEquals("Ben", text(second, R.id.person));
        assertEquals("01/12/2016", text(second, R.id.date));
        assertEquals("Drill", text(row(main, 0), R.id.title));
    }

    @Test
    public void addItemWithReminderSavesAndSchedulesIt() {
        MainActivity main = startMain();
        click(main, R.id.createButton);
        CreateItemActivity closed = open(main, CreateItemActivity.class);
        // Closing without saving finishes the screen and, once its result is back, leaves the list
        // empty.
        click(closed, R.id.closeCreateItemActivity);
        assertTrue(closed.isFinishing());
        back(main, closed);
        assertEquals(0, count(main));

        click(main, R.id.createButton);
        CreateItemActivity add = open(main, CreateItemActivity.class);
        ((EditText) view(add, R.id.titleBox)).setText("Book");
        ((EditText) view(add, R.id.recipientBox)).setText("Cleo");
        ((EditText) view(add, R.id.aditionalInfo)).setText("blue cover");
        click(add, R.id.dateButton);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0, so month 4 is May and the label checked below
        // shows 05.
        date.updateDate(2099, 4, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the date opens a time dialog straight away, so the latest dialog is now that
        // one.
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Picking a date and time ticks the reminder box by itself, with no tap on it.
        assertTrue(((CheckBox) view(add, R.id.reminderCheck)).isChecked());
        assertEquals("20/05/2099\n09:30", text(add.getWindow().getDecorView(), R.id.date));
        click(add, R.id.saveCreateItemActivityData);
        back(main, add);

        assertEquals(1, count(main));
        assertEquals("Cleo", text(row(main, 0), R.id.person));
        // The add date is the day the test runs, hence the digit patterns; the tail
        // 1&30&9&20&5&2099 stores minute 30, hour 9 and month 5, already on the 1 to 12 scale.
        assertTrue(readItems(), readItems().matches("Book&Cleo&blue cover&\\d+&\\d+&\\d+&&1&30&9&20&5&2099}\n"));
        // Both sides are cut to whole minutes, so only minute precision is checked;
        // GregorianCalendar also counts months from 0.
        long minute = new GregorianCalendar(2099, 4, 20, 9, 30).getTimeInMillis() / 60000;
        assertEquals(minute, alarms().getNextScheduledAlarm().triggerAtTime / 60000);
    }

    @Test
    public void detailsShowTheTappedItem() {
        writeItems(TWO_ITEMS);
        MainActivity main = startMain();
        ListView list = view(main, R.id.list);
        list.performItemClick(row(main, 0), 0, 0);
        ItemDetailsActivity info = open(main, ItemDetailsActivity.class);
        View shown = info.getWindow().getDecorView();
        // An empty person is shown as Unknown, and a missing reminder as None.
        assertEquals("Unknown", text(shown, R.id.recipientDisplay));
        assertEquals("Add date: 09/03/2017", text(shown, R.id.addDateDisplay));
        assertEquals("Remind date: None", text(shown, R.id.remindDateDisplay));
        assertEquals("Drill", text(shown, R.id.objectName));
        assertEquals("cordless", text(shown, R.id.aditionalInfoDisplay));

        list.performItemClick(row(main, 1), 1, 1);
        shown = open(main, ItemDetailsActivity.class).getWindow().getDecorView();
        assertEquals("Ben", text(shown, R.id.recipientDisplay));
        assertEquals("Remind date: 20/01/2099 14:05", text(shown, R.id.remindDateDisplay));
    }

    @Test
    public void editFromDetailsAndFromMenuReplacesTheItem() {
        writeItems(TWO_ITEMS);
        MainActivity main = startMain();
        ((ListView) view(main, R.id.list)).performItemClick(row(main, 1), 1, 1);
        ItemDetailsActivity info = open(main, ItemDetailsActivity.class);
        click(info, R.id.editItemData);
        EditItemActivity edit = open(info, EditItemActivity.class);
        assertTrue(((CheckBox) view(edit, R.id.reminderCheck)).isChecked());
        ((EditText) view(edit, R.id.titleBox)).setText("Big tent");
        click(edit, R.id.saveEditItemActivityData);
        back(info, edit);
        // Saving the edit also finishes the details screen, so both results are handed back in
        // turn.
        assertTrue(info.isFinishing());
        back(main, info);
        assertEquals("Big tent", text(row(main, 1), R.id.title));
        // Only Tent has a reminder, so the rebuild after the edit leaves one alarm.
        assertEquals(1, alarms().getScheduledAlarms().size());

        menu(main, 0, R.id.EditPopUpOption);
        edit = open(main, EditItemActivity.class);
        ((EditText) view(edit, R.id.recipientBox)).setText("Dora");
        click(edit, R.id.saveEditItemActivityData);
        back(main, edit);
        assertEquals("Dora", text(row(main, 0), R.id.person));
        // The rewrite keeps the list order and each item's add date and reminder; only the edited
        // fields change.
        assertEquals("Drill&Dora&cordless&9&3&2017&&0}\nBig tent&Ben&&1&12&2016&&1&5&14&20&1&2099}\n", readItems());
    }

    @Test
    public void deleteRewritesTheFileAndTheReminders() {
        writeItems(TWO_ITEMS);
        MainActivity main = startMain();
        menu(main, 1, R.id.DeletePopUpOption);
        assertEquals(1, count(main));
        assertEquals("Drill&&cordless&9&3&2017&&0}\n", readItems());
        // The ALARMS preference ID goes up with each rebuild of the reminders, so one delete gives
        // 1; with Tent gone, nothing is scheduled.
        assertEquals(1, app.getSharedPreferences("com.seltara.lexni.lendit.ALARMS", 0).getInt("ID", 0));
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        // A fresh start reads the rewritten file, which shows the delete has lasted.
        assertEquals(1, count(startMain()));
    }

    @Test
    public void shareFromMenuAndDetailsNamesTheLoan() {
        writeItems(TWO_ITEMS);
        MainActivity main = startMain();
        menu(main, 1, R.id.SharePopUpOption);
        assertShared(shadowOf(main).getNextStartedActivity());
        ((ListView) view(main, R.id.list)).performItemClick(row(main, 1), 1, 1);
        ItemDetailsActivity info = open(main, ItemDetailsActivity.class);
        click(info, R.id.shareButtonClicked);
        assertShared(shadowOf(info).getNextStartedActivity());
    }

    static void assertShared(Intent chooser) {
        // The share is wrapped in a chooser titled after the person, and the send text names the
        // person, the item and its add date.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Notify Ben", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Hey Ben,\nI lend you Tent on 01/12/2016."));
    }

    @Test
    public void savedItemsComeBackAtTheNextStart() {
        // The first line is too short, and Lamp sets the reminder flag without the five reminder
        // fields; the test expects both to be skipped, which leaves the two valid items.
        writeItems("short&row}\n" + TWO_ITEMS + "Lamp&Eve&&2&2&2020&&1&5}\n");
        MainActivity main = startMain();
        assertEquals(2, count(main));
        menu(main, 0, R.id.EditPopUpOption);
        EditItemActivity edit = open(main, EditItemActivity.class);
        ((EditText) view(edit, R.id.titleBox)).setText("Salt & pepper {set}");
        ((EditText) view(edit, R.id.aditionalInfo)).setText("a&b");
        click(edit, R.id.saveEditItemActivityData);
        back(main, edit);

        main = startMain();
        assertEquals(2, count(main));
        ((ListView) view(main, R.id.list)).performItemClick(row(main, 0), 0, 0);
        View shown = open(main, ItemDetailsActivity.class).getWindow().getDecorView();
        assertEquals("Salt + pepper {set)", text(shown, R.id.objectName));
        assertEquals("a+b", text(shown, R.id.aditionalInfoDisplay));
        assertEquals("Add date: 09/03/2017", text(shown, R.id.addDateDisplay));
        ((ListView) view(main, R.id.list)).performItemClick(row(main, 1), 1, 1);
        shown = open(main, ItemDetailsActivity.class).getWindow().getDecorView();
        assertEquals("Ben", text(shown, R.id.recipientDisplay));
        assertEquals("Remind date: 20/01/2099 14:05", text(shown, R.id.remindDateDisplay));
    }
}
