package com.draroren.xqjyp.entity;

/** A home grid cell; id -1 is an empty cell, infoImage a URL that wins over infoImageRid when set. */
public class HomeInfoBean {
    public int id;
    public String infoText;
    public String infoImage;
    public int infoImageRid;
}
