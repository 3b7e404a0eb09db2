/*
 * Copies an Itemstruct into Intent extras and back, so items can pass between activities.
 * saveItemStruct builds a new Intent, and addItemstructToIntent fills one the caller already
 * holds; both use the keys that getItemStruct reads. Reminder fields are written only when the
 * item has a reminder, and read only when "alarmSet" is true.
 */
package com.seltara.lexni.lendit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

public class referenceManager {

    /**
     * The remind date is touched only when isReminder is true, so items without a reminder need no
     * remind date.
     */
    public static Intent saveItemStruct(Itemstruct subject){
        Intent result = new Intent();

        result.putExtra("title", subject.getTitle());
        result.putExtra("recipient", subject.getName());
        result.putExtra("info", subject.getInfo());


        if (subject.isReminder()){
            result.putExtra("alarmSet", true);
            result.putExtra("minuteRemind", subject.getRemindDate().getMinute());
            result.putExtra("hourRemind", subject.getRemindDate().getHour());
            result.putExtra("dayRemind", subject.getRemindDate().getDay());
            result.putExtra("monthRemind", subject.getRemindDate().getMonth());
            result.putExtra("yearRemind", subject.getRemindDate().getYear());
        }

        else{
            result.putExtra("alarmSet", false);
        }

        // The add date is stored as day, month and year only, with no time of day.
        result.putExtra("dayAdd", subject.getAddDate().getDay());
        result.putExtra("monthAdd", subject.getAddDate().getMonth());
        result.putExtra("yearAdd", subject.getAddDate().getYear());

        result.putExtra("picture", subject.getPicture());

        result.putExtra("pictureSource", subject.getPictureSource());

        return result;
    }

    /**
     * With null extras, the item stays as the no-argument constructor left it. Int keys that are
     * missing read as 0.
     */
    public static Itemstruct getItemStruct(Bundle extras){
        Itemstruct subject = new Itemstruct();

        if(extras != null){
            subject.setTitle(extras.getString("title"));
            subject.setName(extras.getString("recipient"));
            subject.setInfo(extras.getString("info"));
            // The three-argument Datestruct takes day, month, year. The five-argument one below
            // takes minute, hour, day, month, year, the order getCurrentDate in MyAlarmReceiver
            // also uses.
            Datestruct ad = new Datestruct(extras.getInt("dayAdd"),
                    extras.getInt("monthAdd"),
                    extras.getInt("yearAdd"));
            subject.setAddDate(ad);
            if(extras.getBoolean("alarmSet") == true){
                subject.setReminder(true);
                Datestruct rd = new Datestruct(extras.getInt("minuteRemind"),
                        extras.getInt("hourRemind"),
                        extras.getInt("dayRemind"),
                        extras.getInt("monthRemind"),
                        extras.getInt("yearRemind"));
                subject.setRemindDate(rd);
            }
            else{
                subject.setReminder(false);
            }
            // A value of any type other than Bitmap under this key makes the cast throw
            // ClassCastException.
            subject.setPicture((Bitmap) extras.get("picture"));

            subject.setPictureSource((String) extras.get("pictureSource"));
        }

        return subject;
    }

    /**
     * Writes the same keys as saveItemStruct, overwriting only those keys and leaving the Intent's
     * other extras in place.
     */
    public static void addItemstructToIntent(Itemstruct subject, Intent result){

        result.putExtra("title", subject.getTitle());
        result.putExtra("recipient", subject.getName());
        result.putExtra("info", subject.getInfo());

        result.putExtra("dayAdd", subject.getAddDate().getDay());
        result.putExtra("monthAdd", subject.getAddDate().getMonth());
        result.putExtra("yearAdd", subject.getAddDate().getYear());

        if (subject.isReminder()){
            result.putExtra("minuteRemind", subject.getRemindDate().getMinute());
            result.putExtra("hourRemind", subject.getRemindDate().getHour());
            result.putExtra("dayRemind", subject.getRemindDate().getDay());
            result.putExtra("monthRemind", subject.getRemindDate().getMonth());
            result.putExtra("yearRemind", subject.getRemindDate().getYear());
            result.putExtra("alarmSet", true);
        }

        else{
            result.putExtra("alarmSet", false);
        }

        result.putExtra("picture", subject.getPicture());

        result.putExtra("pictureSource", subject.getPictureSource());

    }

}
