package com.draroren.xqjyp.entity;

/** {status, info} answer of a write call; status "success" means done. */
public class ResultBean {

    private String status;
    private String info;

    public String getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }
}
