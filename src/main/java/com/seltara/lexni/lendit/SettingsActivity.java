/*
 * Shows two settings rows, notification sound and standard reminder days, and saves the choices to
 * the settings preferences that MyAlarmReceiver reads. onCreate builds the rows from the stored
 * values, then binds clicks. Row id 0 opens the system ringtone picker, whose result
 * onActivityResult stores, and row id 1 opens a number-picker dialog that stores a day count.
 * After each change the row label is edited in place and the adapter notified. The close button
 * returns resultIntent, which carries "StandardRemindersModified" once a day count has been set.
 */
package com.seltara.lexni.lendit;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;

import java.util.ArrayList;

public class SettingsActivity extends AppCompatActivity {

    static Dialog d;
    private ListView listView;
    private SharedPreferences preferences;
    /**
     * Index 0 is the sound row and index 1 the reminder row, in the order setSettingsubjects adds
     * them; the Set handler and onActivityResult address rows by these positions.
     */
    private ArrayList<SettingListStruct> settingsubjects = new ArrayList<SettingListStruct>();
    private settingsListAdapter adapter;
    /**
     * Collects extras while the activity runs, and is handed to setResult only when the close
     * button is pressed.
     */
    private Intent resultIntent = new Intent();
    /**
     * Request code that routes the ringtone picker's result to onActivityResult.
     */
    private final int GET_RINGTONE_DIALOG = 2598;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        preferences = getSharedPreferences(getString(R.string.settings),
                Context.MODE_PRIVATE);

        // Needs preferences assigned first, and must fill the list before the adapter is built
        // from it.
        setSettingsubjects();

        SharedPreferences.Editor e = preferences.edit();
        e.putString(getString(R.string.notification_sound_key), "");

        // get the listview
        listView = (ListView) findViewById(R.id.SettingsList);

        adapter = new settingsListAdapter(SettingsActivity.this, settingsubjects);

        // Assign adapter to ListView
        listView.setAdapter(adapter);

        // listview item selected
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Click dispatch uses the row's id, not its position.
                if(settingsubjects.get(position).getId() == 0){
                    Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select Tone");
                    // The picker opens with the stored sound preselected, or with the same
                    // fallback path that MyAlarmReceiver plays.
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(preferences.getString(getString(R.string.notification_sound_key),
                            "/system/media/audio/media/43")));
                    startActivityForResult(intent, GET_RINGTONE_DIALOG);
                }

                else if(settingsubjects.get(position).getId() == 1){
                    final Dialog d = new Dialog(SettingsActivity.this, R.style.Theme_Dialog);
                    d.setContentView(R.layout.standard_reminder_dialog);
                    d.setTitle("");

                    Button set = (Button) d.findViewById(R.id.setStandardReminderButton);
                    Button cancel = (Button) d.findViewById(R.id.cancelStandardReminderButton);

                    final NumberPicker picker = (NumberPicker) d.findViewById(R.id.numberPickerStandardReminder);
                    // Allows 0 to 1000 days; with wrapping off, scrolling past either end does not
                    // jump to the other end.
                    picker.setMaxValue(1000);
                    picker.setMinValue(0);
                    picker.setWrapSelectorWheel(false);
                    picker.setValue(preferences.getInt(getString(R.string.standard_reminder_1_key), 0));

                    set.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            SharedPreferences.Editor e = preferences.edit();
                            e.putInt(getString(R.string.standard_reminder_1_key), picker.getValue());

                            // A count of 0 shows "None" and matches MyAlarmReceiver, which only
                            // sets standard alarms for a positive count.
                            if(picker.getValue() > 0){
                                settingsubjects.get(1).setValue(picker.getValue() + " Days");
                            }else if(picker.getValue() == 0){
                                settingsubjects.get(1).setValue("None");
                            }else{
                                e.putInt(getString(R.string.standard_reminder_1_key), 0);
                            }

                            e.commit();
                            adapter.notifyDataSetChanged();
                            // Set even when the value is unchanged, because pressing Set always
                            // marks the reminders as modified.
                            resultIntent.putExtra("StandardRemindersModified", true);
                            d.dismiss();
                        }
                    });

                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Cancel leaves the preferences, the labels and resultIntent
                            // untouched.
                            d.dismiss();
                        }
                    });

                    d.show();
                }


            }
        });

        ImageView closeButton = (ImageView) findViewById(R.id.closeSettingsButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resultIntent.putExtra("d", false);
                SettingsActivity.this.setResult(RESULT_OK, resultIntent);
                SettingsActivity.this.finish();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // If the picker is cancelled, the result is not OK and the stored sound is left as it was.
        if(resultCode == RESULT_OK){
            if(requestCode == GET_RINGTONE_DIALOG){
                Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                // The picker returns a null URI when silence is chosen; the else branch then
                // stores an empty string and clears the label.
                if(uri != null){
                    SharedPreferences.Editor e = preferences.edit();
                    e.putString(getString(R.string.notification_sound_key), uri.toString());
                    e.commit();
                    // The row shows the ringtone's title, while the full URI string is what gets
                    // stored.
                    Ringtone ringtone = RingtoneManager.getRingtone(this, uri);
                    settingsubjects.get(0).setValue(ringtone.getTitle(this));
                    adapter.notifyDataSetChanged();
                }else{
                    SharedPreferences.Editor e = preferences.edit();
                    e.putString(getString(R.string.notification_sound_key), "");
                    e.commit();
                    settingsubjects.get(0).setValue("");
                    adapter.notifyDataSetChanged();
                }
            }
        }



    }

    private void setSettingsubjects(){



        SettingListStruct subject = null;
        Ringtone ringtone = RingtoneManager.getRingtone(this,
                Uri.parse(preferences.getString(getString(R.string.notification_sound_key),
                "")));

        // If no ringtone can be built from the stored URI, getRingtone returns null and the row
        // shows an empty value.
        if(ringtone != null){
            subject = new SettingListStruct("Notification Sounds", ringtone.getTitle(this), 0);
        }else{
            subject = new SettingListStruct("Notification Sounds", "", 0);
        }

        settingsubjects.add(subject);

        subject = new SettingListStruct("Standard reminders", "None", 1);

        // A positive count shows as "N Days", e.g. 7 shows "7 Days"; 0 keeps "None".
        if(preferences.getInt(getString(R.string.standard_reminder_1_key), 0) > 0){
            subject.setValue(preferences.getInt(getString(R.string.standard_reminder_1_key), 0) + " Days");
        }

        settingsubjects.add(subject);

    }
}
