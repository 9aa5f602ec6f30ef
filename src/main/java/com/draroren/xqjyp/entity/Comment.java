/*
 * Value holder for one teacher comment. Every field is set once by the constructor, and there are
 * no setters.
 */
package com.draroren.xqjyp.entity;

import java.util.List;

/** A teacher's comment on a child; detail is HTML. */
public class Comment {

    private int id;
    private String teacherName;
    private String detail;
    private String avatar;
    /**
     * Kept as text and returned unchanged; the class does no parsing or formatting.
     */
    private String date;
    /**
     * The given list is stored as is, so a caller's later edits show through getChildpic. It may
     * also be null.
     */
    private List<PictureBean> childpic;

    public Comment(int id, String teacherName, String detail, String avatar, String date,
            List<PictureBean> childpic) {
        this.id = id;
        this.teacherName = teacherName;
        this.detail = detail;
        this.avatar = avatar;
        this.date = date;
        this.childpic = childpic;
    }

    public int getId() {
        return id;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getDetail() {
        return detail;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDate() {
        return date;
    }

    public List<PictureBean> getChildpic() {
        return childpic;
    }
}
