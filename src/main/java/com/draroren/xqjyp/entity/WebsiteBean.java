package com.draroren.xqjyp.entity;

import java.util.List;

/** Answer of Dywebsite/website_list; status "1" means data is there. */
public class WebsiteBean {

    private String status;
    private List<Website> data;

    public String getStatus() {
        return status;
    }

    public List<Website> getData() {
        return data;
    }
}
