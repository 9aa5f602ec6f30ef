package com.draroren.xqjyp.entity;

import java.util.List;

/** A teacher's comment on a child; detail is HTML. */
public class Comment {

    private String teacherName;
    private String detail;
    private String avartar;
    private String date;
    private List<PictureBean> childpic;

    public String getTeacherName() {
        return teacherName;
    }

    public String getDetail() {
        return detail;
    }

    public String getAvartar() {
        return avartar;
    }

    public String getDate() {
        return date;
    }

    public List<PictureBean> getChildpic() {
        return childpic;
    }
}
