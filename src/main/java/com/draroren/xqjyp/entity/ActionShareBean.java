/*
 * Plain data holder for one event, with one getter and setter per field. It enforces no rules, so
 * each field holds whatever was last set, or 0 or null if never set.
 */
package com.draroren.xqjyp.entity;

/** One event of Activity/activitylist; cnt 1 means this parent has already signed up. */
public class ActionShareBean {

    private int id;
    private String title;
    private int nurseryid;
    /**
     * is_baoming and cnt are separate fields, and nothing here keeps them consistent with each
     * other.
     */
    private int is_baoming;
    /**
     * Stored as a raw long with no unit fixed here, and nothing checks that enddate is not before
     * startdate.
     */
    private long startdate;
    private long enddate;
    /**
     * Null until set; the class does not check whether it is a usable address.
     */
    private String picurl;
    private int cnt;
    private String name;
    /**
     * url is separate from picurl, and neither is derived from the other.
     */
    private String url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getNurseryid() {
        return nurseryid;
    }

    public void setNurseryid(int nurseryid) {
        this.nurseryid = nurseryid;
    }

    public int getIs_baoming() {
        return is_baoming;
    }

    public void setIs_baoming(int is_baoming) {
        this.is_baoming = is_baoming;
    }

    public long getStartdate() {
        return startdate;
    }

    public void setStartdate(long startdate) {
        this.startdate = startdate;
    }

    public long getEnddate() {
        return enddate;
    }

    public void setEnddate(long enddate) {
        this.enddate = enddate;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
