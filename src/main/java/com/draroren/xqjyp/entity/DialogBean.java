package com.draroren.xqjyp.entity;

/** A choice in a grid dialog: an icon and a string resource. */
public class DialogBean {
    public int imageResId;
    public int textResId;
}
