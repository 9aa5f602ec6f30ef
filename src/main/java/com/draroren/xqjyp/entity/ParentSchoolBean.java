package com.draroren.xqjyp.entity;

/** A video of the parent school, or a story of the same shape. */
public class ParentSchoolBean {
    public int id;
    public int cateId;
    public String videoTitle;
    public String videoPicUrl;
    public String videoContent;
    public String videoUrl;
    public int clicks;
}
