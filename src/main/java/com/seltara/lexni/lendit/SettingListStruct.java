package com.seltara.lexni.lendit;

/**
 * One entry of the settings list: its title, the value shown under it and the id that tells the
 * entries apart.
 */
public class SettingListStruct {

    private String title;
    private String value;
    private int id;

    public SettingListStruct(String title, String value, int id){
        this.title = title;
        this.value = value;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getId() {
        return id;
    }
}
