/*
 * Data holder for one child and the class the child is in. Every field has a getter and setter
 * except food, which can only be set.
 */
package com.draroren.xqjyp.entity;

public class Children {

    /**
     * childID and classId are 0 until set.
     */
    private int childID;
    private int classId;
    private String childName;
    /**
     * childAvatar and childAvatarUrl are stored separately, and neither is derived from the other.
     */
    private String childAvatar;
    private String childAvatarUrl;
    private String className;
    private String classType;
    private String jobName;
    /**
     * Write-only here: there is no getter, so the value cannot be read back through this class.
     */
    private int food;

    public int getChildID() {
        return childID;
    }

    public void setChildID(int childID) {
        this.childID = childID;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public String getChildAvatar() {
        return childAvatar;
    }

    public void setChildAvatar(String childAvatar) {
        this.childAvatar = childAvatar;
    }

    public String getChildAvatarUrl() {
        return childAvatarUrl;
    }

    public void setChildAvatarUrl(String childAvatarUrl) {
        this.childAvatarUrl = childAvatarUrl;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassType() {
        return classType;
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public void setFood(int food) {
        this.food = food;
    }
}
