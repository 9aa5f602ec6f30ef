/*
 * A website entry read from JSON, holding an id, a picture URL, a date, a title and a url as
 * strings with getters only; WebsiteBean carries a list of them.
 */
package com.draroren.xqjyp.entity;

public class Website {

    private String id;
    private String picurl;
    private String date;
    private String title;
    private String url;

    public String getId() {
        return id;
    }

    public String getPicurl() {
        return picurl;
    }

    public String getDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
