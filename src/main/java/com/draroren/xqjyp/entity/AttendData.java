package com.draroren.xqjyp.entity;

/** One attendance record; addtime is in epoch seconds, card_number "0" is a teacher's check-in. */
public class AttendData {

    private String card_number;
    private long addtime;
    private String temperature;
    private String photo;

    public String getCard_number() {
        return card_number;
    }

    public long getAddtime() {
        return addtime;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getPhoto() {
        return photo;
    }
}
