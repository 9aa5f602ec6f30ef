/*
 * Data holder for a class and its nursery. classId and type have setters only, while the name and
 * nursery fields have both getters and setters.
 */
package com.draroren.xqjyp.entity;

public class ClassBean {

    private int classId;
    private String className;
    private String nurseryName;
    /**
     * A String here, unlike the int classId.
     */
    private String nurseryId;
    private int type;

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getNurseryName() {
        return nurseryName;
    }

    public void setNurseryName(String nurseryName) {
        this.nurseryName = nurseryName;
    }

    public String getNurseryId() {
        return nurseryId;
    }

    public void setNurseryId(String nurseryId) {
        this.nurseryId = nurseryId;
    }

    /**
     * There is no getter, so the type cannot be read back through this class.
     */
    public void setType(int type) {
        this.type = type;
    }
}
