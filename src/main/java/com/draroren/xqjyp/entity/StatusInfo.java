package com.draroren.xqjyp.entity;

/** {status, info} of a write call; status stays "" when no answer could be read. */
public class StatusInfo {

    private String status = "";
    private String info;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
