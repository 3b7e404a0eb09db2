/*
 * Checks the settings screen. Its two rows show the chosen notification sound and the standard
 * reminder days; a dialog with a number picker sets the days, and the system ringtone picker sets
 * the sound. Closing the screen makes the main screen rewrite the item file and rebuild reminders
 * once. Values are read back from the settings preferences and from rows built by the list's
 * adapter.
 */
package com.seltara.lexni.lendit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class SettingsTest extends LendTest {

    SharedPreferences settings() {
        return app.getSharedPreferences(app.getString(R.string.settings), 0);
    }

    /** A notification sound that the host's media player knows. */
    Uri sound(String name) {
        Uri uri = Uri.parse("content://media/internal/audio/media/" + name);
        // Registering media info lets the shadow media player load this URI, so RingtoneManager
        // can give it a title to compare against.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo());
        return uri;
    }

    String title(Uri sound) {
        return RingtoneManager.getRingtone(app, sound).getTitle(app);
    }

    static View entry(SettingsActivity screen, int position) {
        ListView list = view(screen, R.id.SettingsList);
        // A null convertView makes the adapter inflate a fresh row, so the row shows the values as
        // they are at the time of the call.
        return list.getAdapter().getView(position, null, list);
    }

    static void tap(SettingsActivity screen, int position) {
        ((ListView) view(screen, R.id.SettingsList)).performItemClick(null, position, position);
        idle();
    }

    @Test
    public void settingsListShowsSoundAndReminderDays() {
        Uri sound = sound("7");
        settings().edit().putString(app.getString(R.string.notification_sound_key), sound.toString())
                .putInt(app.getString(R.string.standard_reminder_1_key), 3).commit();
        MainActivity main = startMain();
        click(main, R.id.optionsButton);
        SettingsActivity screen = open(main, SettingsActivity.class);
        assertEquals(2, ((ListView) view(screen, R.id.SettingsList)).getAdapter().getCount());
        assertEquals("Notification Sounds", text(entry(screen, 0), R.id.settingTitle));
        assertEquals(title(sound), text(entry(screen, 0), R.id.settingValue));
        assertEquals("Standard reminders", text(entry(screen, 1), R.id.settingTitle));
        // The days value is shown as the number followed by Days.
        assertEquals("3 Days", text(entry(screen, 1), R.id.settingValue));
    }

    NumberPicker reminderDialog(SettingsActivity screen) {
        tap(screen, 1);
        return ShadowDialog.getLatestDialog().findViewById(R.id.numberPickerStandardReminder);
    }

    void answer(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        idle();
    }

    @Test
    public void standardReminderDaysAreSetAndMainRebuildsReminders() {
        writeItems(MainActivityTest.TWO_ITEMS);
        MainActivity main = startMain();
        click(main, R.id.optionsButton);
        SettingsActivity screen = open(main, SettingsActivity.class);
        String key = app.getString(R.string.standard_reminder_1_key);

        reminderDialog(screen).setValue(7);
        answer(R.id.cancelStandardReminderButton);
        // Cancel writes nothing, so the key is still absent.
        assertFalse(settings().contains(key));
        NumberPicker picker = reminderDialog(screen);
        assertEquals(0, picker.getMinValue());
        // The picker allows 0 to 1000 days.
        assertEquals(1000, picker.getMaxValue());
        picker.setValue(7);
        answer(R.id.setStandardReminderButton);
        assertEquals(7, settings().getInt(key, 0));
        assertEquals("7 Days", text(entry(screen, 1), R.id.settingValue));
        picker = reminderDialog(screen);
        // Reopening the dialog starts at the stored value.
        assertEquals(7, picker.getValue());
        picker.setValue(0);
        answer(R.id.setStandardReminderButton);
        // Zero days is shown as None.
        assertEquals("None", text(entry(screen, 1), R.id.settingValue));

        // Deleting the file first shows that returning from settings makes the main screen write
        // its items out again.
        itemFile().delete();
        click(screen, R.id.closeSettingsButton);
        back(main, screen);
        assertEquals(MainActivityTest.TWO_ITEMS, readItems());
        // A single rebuild on return from settings brings the alarm ID from 0 to 1.
        assertEquals(1, app.getSharedPreferences("com.seltara.lexni.lendit.ALARMS", 0).getInt("ID", 0));
    }

    @Test
    public void pickedSoundIsStoredAndSilentStoresNothing() {
        String key = app.getString(R.string.notification_sound_key);
        Uri stored = sound("1");
        settings().edit().putString(key, stored.toString()).commit();
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        tap(screen, 0);
        IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
        // The picker opens on the sound stored now, so the current choice is preselected.
        assertEquals(stored, picker.intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI));
        Uri picked = sound("2");
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, picked));
        // A picked URI is stored as its string, and its ringtone title becomes the row's value.
        assertEquals(picked.toString(), settings().getString(key, null));
        assertEquals(title(picked), text(entry(screen, 0), R.id.settingValue));

        tap(screen, 0);
        picker = shadowOf(screen).getNextStartedActivityForResult();
        // A result without a picked URI, as for the silent choice, stores an empty string and
        // leaves the row's value empty.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent());
        assertEquals("", settings().getString(key, null));
        assertEquals("", text(entry(screen, 0), R.id.settingValue));
    }
}
