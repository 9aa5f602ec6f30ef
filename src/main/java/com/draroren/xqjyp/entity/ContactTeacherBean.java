/*
 * Data holder for one contact row, with a getter and setter per field. Values are stored as given,
 * with no checks.
 */
package com.draroren.xqjyp.entity;

/** A row of the contact list; userType 0 is the nursery itself, 1 a teacher. */
public class ContactTeacherBean {

    /**
     * A long here, unlike the int ids of the other entities in this package.
     */
    private long id;
    private String nurseryName;
    private String teacherAvatar;
    private String teacherEmail;
    private String teacherName;
    /**
     * Stored as text, so leading zeros and symbols stay intact; no format is checked.
     */
    private String teacherTel;
    /**
     * Stored as given; nothing here checks it, and it may be null or empty.
     */
    private String teacherWeixin;
    /**
     * The class comment gives meanings only to 0 and 1; other values pass through unchecked.
     */
    private int userType;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNurseryName() {
        return nurseryName;
    }

    public void setNurseryName(String nurseryName) {
        this.nurseryName = nurseryName;
    }

    public String getTeacherAvatar() {
        return teacherAvatar;
    }

    public void setTeacherAvatar(String teacherAvatar) {
        this.teacherAvatar = teacherAvatar;
    }

    public String getTeacherEmail() {
        return teacherEmail;
    }

    public void setTeacherEmail(String teacherEmail) {
        this.teacherEmail = teacherEmail;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTeacherTel() {
        return teacherTel;
    }

    public void setTeacherTel(String teacherTel) {
        this.teacherTel = teacherTel;
    }

    public String getTeacherWeixin() {
        return teacherWeixin;
    }

    public void setTeacherWeixin(String teacherWeixin) {
        this.teacherWeixin = teacherWeixin;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
