/*
 * Holds one lent item: title, borrower name, extra info, add date, an optional remind date with
 * its flag, and the picture both as a decoded Bitmap and as the source string it came from. It has
 * no logic of its own. ItemFileManager saves every field except the Bitmap and rebuilds the Bitmap
 * from the source when reading.
 */
package com.seltara.lexni.lendit;

import android.graphics.Bitmap;

public class Itemstruct {

    /**
     * Text fields start empty rather than null, so the contains and equals checks that callers
     * make work on a default-built item.
     */
    private String title="";
    private  String name="";
    /**
     * Both dates always hold an object; remindDate only matters while reminder is true.
     */
    private Datestruct remindDate = new Datestruct();
    private Datestruct addDate = new Datestruct();
    private String info = "";
    /**
     * False by default, so every constructor except the six-argument one leaves the item without a
     * reminder.
     */
    private boolean reminder;
    private Bitmap picture;
    /**
     * No default, so it stays null until set.
     */
    private String pictureSource;


    public Itemstruct(){

    }
    public Itemstruct(String title,String name,Datestruct addDate){
        this.title=title;
        this.name=name;
        this.addDate=addDate;
    }

    public Itemstruct(String title,String name,String info,Datestruct addDate){
        this.title=title;
        this.name=name;
        this.info=info;
        this.addDate=addDate;
    }

    public Itemstruct(String title,String name,String info,Datestruct addDate,Datestruct remindDate,boolean reminder){
        this.title=title;
        this.name=name;
        this.info=info;
        this.addDate=addDate;
        this.remindDate=remindDate;
        this.reminder=reminder;
    }

    /**
     * Overwrites only title, name and add date; info, the reminder fields and the picture fields
     * keep their values.
     */
    public void setItemstruct(String title,String name,Datestruct addDate){
        this.title=title;
        this.name=name;
        this.addDate=addDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public Datestruct getRemindDate() {
        return remindDate;
    }

    public void setRemindDate(Datestruct remindDate) {
        this.remindDate = remindDate;
    }

    public Datestruct getAddDate() {
        return addDate;
    }

    public void setAddDate(Datestruct addDate) {
        this.addDate = addDate;
    }

    public boolean isReminder() {
        return reminder;
    }

    public void setReminder(boolean reminder) {
        this.reminder = reminder;
    }

    public Bitmap getPicture() {
        return picture;
    }

    public void setPicture(Bitmap picture) {
        this.picture = picture;
    }

    public String getPictureSource() {
        return pictureSource;
    }

    public void setPictureSource(String pictureSource) {
        this.pictureSource = pictureSource;
    }
}
