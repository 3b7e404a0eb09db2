/*
 * Schedules and delivers lending reminders through AlarmManager. updateReminders bumps a
 * generation number stored under "ID" in the ALARMS preferences. It then sets wake-up alarms for
 * each item's own reminder time and, when the standard reminder setting is positive, for the add
 * date plus that many days at 18:00. Each alarm's intent carries the title, the name and the new
 * generation as "check". When an alarm fires, onReceive posts a notification only if "check" still
 * equals the stored "ID", so alarms left from earlier updateReminders calls stay silent.
 */
package com.seltara.lexni.lendit;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MyAlarmReceiver extends BroadcastReceiver{
    
    /**
     * Preferences file for the alarm generation counter, kept apart from the user settings file.
     */
    private final String CATEGORIE = "com.seltara.lexni.lendit.ALARMS";


    @Override
    public void onReceive(Context context, Intent intent){

        SharedPreferences preferences = context.getSharedPreferences(CATEGORIE,

                Context.MODE_PRIVATE);


        // The -1 default cannot match a check from updateReminders, whose values start at 1.
        // Request codes restart at 0 on each run, and FLAG_UPDATE_CURRENT refreshes the extras of
        // reused codes. So only alarms past the newest run's count keep an old check and are
        // dropped here.
        if(preferences.getInt("ID", -1) == intent.getExtras().getInt("check")){

            Intent resultIntent = new Intent();
            PendingIntent resultPendingIntent = PendingIntent.getActivity(context,
                    0,
                    resultIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context)
                            .setSmallIcon(R.drawable.ic_sign_continue)
                            .setContentTitle("Lend That!")
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentText("Reminder: You lend " + intent.getExtras().getString("title", "") + " to " + intent.getExtras().getString("name", "") + ". Don't forget about it!")
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText("Reminder:\n" + "You lend " + intent.getExtras().getString("title", "") + " to " + intent.getExtras().getString("name", "") + ".\nDon't forget about it!"))
                            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                            .setContentIntent(resultPendingIntent)
                            .setVibrate(new long[]{0, 250, 250, 250})
                            .setSound(Uri.parse(context.getSharedPreferences(context.getString(R.string.settings),
                                    Context.MODE_PRIVATE).getString(context.getString(R.string.notification_sound_key),
                                    "/system/media/audio/media/43")));

            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed id 0 makes each reminder replace the one currently shown instead of
            // stacking.
            mNotificationManager.notify(0, mBuilder.build());
        }
    }

    public void updateReminders(ArrayList<Itemstruct> subjects, Context context){

        // A value of 0, also the default, switches standard reminders off, since they are only set
        // for a positive count.
        int standardReminderInDays = context.getSharedPreferences(context.getString(R.string.settings),
                Context.MODE_PRIVATE).getInt(context.getString(R.string.standard_reminder_1_key), 0);

        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Both alarm kinds share this counter, so each alarm in one call gets its own
        // PendingIntent request code.
        int requestIndex = 0;

        SharedPreferences preferences = context.getSharedPreferences(CATEGORIE,

                Context.MODE_PRIVATE);

        // The first run yields 1 because the default is 0. commit writes synchronously before any
        // alarm is set, so a broadcast arriving during the loop already compares against the new
        // value.
        int c = preferences.getInt("ID", 0) + 1;

        SharedPreferences.Editor e = preferences.edit();

        e.putInt("ID", c);

        e.commit();

        for(Itemstruct i : subjects){

            // Skips items with the reminder off, or whose remind time compareSmaller reports as
            // before the current one.
            if((!i.getRemindDate().compareSmaller(getCurrentDate())) && (i.isReminder())){
                Intent intent = new Intent(context, MyAlarmReceiver.class);
                intent.putExtra("title", i.getTitle());
                intent.putExtra("name", i.getName());
                intent.putExtra("check", c);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestIndex, intent,

                        PendingIntent.FLAG_UPDATE_CURRENT);
                // Seconds and milliseconds stay those of the current time, as only year through
                // minute are overwritten.
                Calendar icalendar = Calendar.getInstance();

                icalendar.setTimeInMillis(System.currentTimeMillis());
                icalendar.set(Calendar.YEAR, i.getRemindDate().getYear());
                // Datestruct months are 1-based (getCurrentDate adds 1) while Calendar months are
                // 0-based, so month 3 becomes Calendar.MONTH 2.
                icalendar.set(Calendar.MONTH, i.getRemindDate().getMonth()-1);
                icalendar.set(Calendar.DAY_OF_MONTH, i.getRemindDate().getDay());
                icalendar.set(Calendar.HOUR_OF_DAY, i.getRemindDate().getHour());
                icalendar.set(Calendar.MINUTE, i.getRemindDate().getMinute());
                alarmMgr.set(AlarmManager.RTC_WAKEUP, icalendar.getTimeInMillis(), pendingIntent);
                requestIndex++;
            }


            // This branch ignores isReminder, so with a positive setting every item gets a
            // standard reminder.
            if(standardReminderInDays > 0){

                Calendar calendar = Calendar.getInstance();
                // The deprecated Date constructor adds 1900 to the year, and getYear subtracts it
                // again. Passing 2016 stores 3916, and getYear below reads back 2016. The month makes
                // the same round trip, 0-based.
                calendar.setTime(new Date(i.getAddDate().getYear(),
                        i.getAddDate().getMonth()-1,
                        i.getAddDate().getDay()));
                // add rolls over months and years: day 28 plus 5 days in a 30-day month gives day
                // 3 of the next month.
                calendar.add(Calendar.DAY_OF_MONTH, standardReminderInDays);

                Calendar icalendar = Calendar.getInstance();
                icalendar.setTimeInMillis(System.currentTimeMillis());

                // getYear yields the real year, as explained above, and getMonth is 0-based, as
                // Calendar.set expects. The time is fixed at 18:00.
                icalendar.set(calendar.getTime().getYear(),
                        calendar.getTime().getMonth(),
                        calendar.getTime().getDate(),
                        18,
                        0);


                // An add date plus N days whose 18:00 has already passed never yields an alarm.
                if(icalendar.getTimeInMillis() > System.currentTimeMillis()){
                    Intent intent = new Intent(context, MyAlarmReceiver.class);
                    intent.putExtra("title", i.getTitle());
                    intent.putExtra("name", i.getName());
                    intent.putExtra("check", c);
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestIndex, intent,

                            PendingIntent.FLAG_UPDATE_CURRENT);

                    alarmMgr.set(AlarmManager.RTC_WAKEUP, icalendar.getTimeInMillis(), pendingIntent);
                    requestIndex++;
                }
            }

        }
    }

    /**
     * Uses the five-argument order minute, hour, day, month, year with a 1-based month, the same
     * order referenceManager uses for remind dates.
     */
    private Datestruct getCurrentDate(){

        Calendar calendar = Calendar.getInstance();

        return new Datestruct(calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.MONTH)+1,
                calendar.get(Calendar.YEAR));
    }

}
