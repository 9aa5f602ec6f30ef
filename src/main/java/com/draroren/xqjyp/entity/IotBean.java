package com.draroren.xqjyp.entity;

/** Answer of Record/GetEnvironmentRecord; data is re-read as a DeviceBean when status is "success". */
public class IotBean {

    private String status;
    private Object data;

    public String getStatus() {
        return status;
    }

    public Object getData() {
        return data;
    }
}
