package com.draroren.xqjyp.entity;

import java.util.List;

/** Answer of Attendance/Child, read by Gson. */
public class AttendBean {

    private String days;
    private List<AttendData> data;

    public String getDays() {
        return days;
    }

    public List<AttendData> getData() {
        return data;
    }
}
