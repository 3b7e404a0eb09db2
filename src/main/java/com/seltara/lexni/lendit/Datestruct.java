/*
 * Holds a calendar date with an optional hour and minute, formats it day first for display, and
 * orders two values by comparing their fields from year down to minute. The date fields change
 * only together through setDate, while hour and minute have their own setters; the date-only
 * constructor leaves the time at 00:00.
 */
package com.seltara.lexni.lendit;

import java.util.Locale;

/**
 * A date, or a date and time to the minute. Months run 1-12, as on a calendar.
 */
public class Datestruct {

    private int minute;
    private int hour;
    private int day;
    private int month;
    private int year;

    public Datestruct(){

    }

    public Datestruct(int day, int month, int year){
        setDate(day, month, year);
    }

    public Datestruct(int minute, int hour, int day, int month, int year){
        this.minute = minute;
        this.hour = hour;
        setDate(day, month, year);
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    public void setDate(int day, int month, int year){
        this.day = day;
        this.month = month;
        this.year = year;
    }

    // day/month/year, as 09/03/2017
    public String getGeneralDate(){
        // Locale.US keeps the digits ASCII, and zero padding turns day 9, month 3, year 2017 into
        // 09/03/2017.
        return String.format(Locale.US, "%02d/%02d/%04d", day, month, year);
    }

    // as 09/03/2017 14:05
    public String getGeneralDateAndTime(){
        return getGeneralDate() + " " + getTime();
    }

    public String getGeneralDateAndTimeWithLineBreak(){
        return getGeneralDate() + "\n" + getTime();
    }

    private String getTime(){
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }

    /**
     * True when this moment is earlier than the other one, to the minute.
     */
    public boolean compareSmaller(Datestruct other){
        // Both arrays list the fields from most to least significant, so the first field that
        // differs decides: 31/12/2019 23:59 is smaller than 15/06/2020 10:30 because the years
        // differ.
        int[] mine = {year, month, day, hour, minute};
        int[] theirs = {other.year, other.month, other.day, other.hour, other.minute};
        for (int i = 0; i < mine.length; i++) {
            if (mine[i] != theirs[i]) {
                return mine[i] < theirs[i];
            }
        }
        // Equal moments fall through to here, so a value is never smaller than itself.
        return false;
    }
}
