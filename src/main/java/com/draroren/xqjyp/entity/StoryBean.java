/*
 * A mutable story record with plain getters and setters: an int id and pid, a long date, and
 * strings for the title, image, publisher and url.
 */
package com.draroren.xqjyp.entity;

public class StoryBean {

    private int id;
    private String title;
    /**
     * An int; when unset it reads 0, like id, so a 0 can't be told apart from a missing value.
     */
    private int pid;
    /**
     * A long with no unit fixed by this class, so writers and readers must agree on one.
     */
    private long date;
    private String image;
    private String publisher;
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

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
