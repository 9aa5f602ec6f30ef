/*
 * Event carrying either a refresh message or an upload progress state. The one-int constructor
 * marks the event TYPE_REFRESH and stores a message code. The three-argument constructor keeps the
 * default TYPE_UPLOAD and stores two visibility values and a count text.
 */
package com.draroren.xqjyp.entity;

public class UploadEvent {
    public static final int TYPE_UPLOAD = 1;
    public static final int TYPE_REFRESH = 2;
    int type = TYPE_UPLOAD;
    /**
     * -1 marks an unset value. No constructor sets toast, so only setToast changes it.
     */
    int msg = -1;
    int toast = -1;

    public UploadEvent(int msg){
        type = TYPE_REFRESH;
        this.msg = msg;
    }

    /**
     * Here msg and toast stay at -1.
     */
    public UploadEvent(int progressVisibility,int numVisibility,String count){
        this.progressVisibility = progressVisibility;
        this.numVisibility = numVisibility;
        this.count = count;
    }


    /**
     * These fields default to 0 and null, which is what a refresh event built by the int
     * constructor keeps.
     */
    int progressVisibility;
    int numVisibility;
    String count;

    public int getType() {
        return type;
    }

    public int getProgressVisibility() {
        return progressVisibility;
    }

    public int getNumVisibility() {
        return numVisibility;
    }

    public String getCount() {
        return count;
    }

    public int getMsg() {
        return msg;
    }

    public int getToast() {
        return toast;
    }

    /**
     * The type can be changed after construction, so getType reports the last set value and not
     * the constructor that was used.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setProgressVisibility(int progressVisibility) {
        this.progressVisibility = progressVisibility;
    }

    public void setNumVisibility(int numVisibility) {
        this.numVisibility = numVisibility;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setMsg(int msg) {
        this.msg = msg;
    }

    public void setToast(int toast) {
        this.toast = toast;
    }
}
