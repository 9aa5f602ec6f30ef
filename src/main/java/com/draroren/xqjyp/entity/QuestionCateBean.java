/*
 * A mutable question category with an int id, a name, a picture and an info text, using plain
 * getters and setters.
 */
package com.draroren.xqjyp.entity;

public class QuestionCateBean {

    /**
     * An unset id reads 0, the same as a real category 0.
     */
    private int id;
    private String className;
    private String classPic;
    private String classInfo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassPic() {
        return classPic;
    }

    public void setClassPic(String classPic) {
        this.classPic = classPic;
    }

    public String getClassInfo() {
        return classInfo;
    }

    public void setClassInfo(String classInfo) {
        this.classInfo = classInfo;
    }
}
