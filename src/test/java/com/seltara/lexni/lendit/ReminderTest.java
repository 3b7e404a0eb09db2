/*
 * Calls MyAlarmReceiver.updateReminders directly and checks what it schedules. There is one alarm
 * for each item reminder still in the future, plus standard reminders at 18:00 a set number of
 * days after each item's add date. Each call raises the ID kept in the ALARMS preferences by one,
 * and the test expects a fired alarm to post its notification only when it comes from the latest
 * call.
 */
package com.seltara.lexni.lendit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

public class ReminderTest extends LendTest {

    /**
     * Two years ahead keeps the reminders in the future whenever the test runs.
     */
    static final int LATER_YEAR = Calendar.getInstance().get(Calendar.YEAR) + 2;

    ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    static Itemstruct item(String title, Datestruct added, Datestruct remind) {
        return new Itemstruct(title, "Cleo", "", added, remind, true);
    }

    static long minute(int year, int month, int day, int hour, int minute) {
        // Datestruct months run 1 to 12 and Calendar's run from 0, hence month - 1; dividing by
        // 60000 gives whole minutes since the epoch.
        return new Calendar.Builder().setDate(year, month - 1, day).setTimeOfDay(hour, minute, 0).build().getTimeInMillis() / 60000;
    }

    int generation() {
        return app.getSharedPreferences("com.seltara.lexni.lendit.ALARMS", 0).getInt("ID", 0);
    }

    @Test
    public void remindersFollowTheItemsAndTheStandardDays() {
        Calendar now = Calendar.getInstance();
        Datestruct today = new Datestruct(now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.MONTH) + 1, now.get(Calendar.YEAR));
        ArrayList<Itemstruct> items = new ArrayList<>(Arrays.asList(
                item("Future", today, new Datestruct(15, 10, 1, 1, LATER_YEAR)),
                item("Past", new Datestruct(1, 1, 2000), new Datestruct(0, 12, 2, 1, 2000))));
        MyAlarmReceiver receiver = new MyAlarmReceiver();
        receiver.updateReminders(items, app);
        assertEquals(1, generation());
        List<ScheduledAlarm> set = alarms.getScheduledAlarms();
        assertEquals(1, set.size());
        assertEquals(minute(LATER_YEAR, 1, 1, 10, 15), set.get(0).triggerAtTime / 60000);

        app.getSharedPreferences(app.getString(R.string.settings), 0).edit()
                .putInt(app.getString(R.string.standard_reminder_1_key), 3).commit();
        receiver.updateReminders(items, app);
        assertEquals(2, generation());
        now.add(Calendar.DAY_OF_MONTH, 3);
        long standard = minute(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH), 18, 0);
        set = alarms.getScheduledAlarms();
        assertEquals(2, set.size());
        assertEquals(standard, set.get(0).triggerAtTime / 60000);
    }

    @Test
    public void onlyAlarmsOfTheNewestGenerationNotify() {
        Uri sound = Uri.parse("content://media/internal/audio/media/3");
        app.getSharedPreferences(app.getString(R.string.settings), 0).edit()
                .putString(app.getString(R.string.notification_sound_key), sound.toString()).commit();
        Itemstruct book = item("Book", new Datestruct(1, 1, 2020), new Datestruct(0, 9, 1, 1, LATER_YEAR));
        ArrayList<Itemstruct> items = new ArrayList<>(Arrays.asList(book,
                item("Lamp", new Datestruct(1, 1, 2020), new Datestruct(0, 9, 2, 1, LATER_YEAR))));
        MyAlarmReceiver receiver = new MyAlarmReceiver();
        receiver.updateReminders(items, app);
        // The second call drops Lamp and raises the ID to 2, but Lamp's alarm from the first call
        // is still in the schedule.
        receiver.updateReminders(new ArrayList<>(Arrays.asList(book)), app);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<ScheduledAlarm> set = alarms.getScheduledAlarms();

        alarms.fireAlarm(set.get(1));
        idle();
        // An alarm from the older call is expected to fire without posting any notification.
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        alarms.fireAlarm(set.get(0));
        idle();
        Notification shown = shadowOf(nm).getNotification(0);
        // Notification id 0 carries the sound chosen in the settings.
        assertEquals("Reminder: You lend Book to Cleo. Don't forget about it!", shadowOf(shown).getContentText());
        assertEquals(sound, shown.sound);
    }
}
