/*
 * A mutable picture record holding an id, an image source, pixel width and height, and a delete
 * flag; being Serializable, it can be put into a Bundle or an Intent.
 */
package com.draroren.xqjyp.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and any field
 * change alters it.
 */
public class PictureBean implements Serializable {

    private String id;
    private String isrc;
    /**
     * ImageDetailFragment sets only isrc, so for those pages width and height stay 0, id stays
     * null and delete stays false.
     */
    private int picwidth;
    private int picheight;
    private boolean delete;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsrc() {
        return isrc;
    }

    public void setIsrc(String isrc) {
        this.isrc = isrc;
    }

    public int getPicwidth() {
        return picwidth;
    }

    public void setPicwidth(int picwidth) {
        this.picwidth = picwidth;
    }

    public int getPicheight() {
        return picheight;
    }

    public void setPicheight(int picheight) {
        this.picheight = picheight;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }
}
