package com.draroren.xqjyp.entity;

public class UploadEvent {
    public static final int TYPE_UPLOAD = 1;
    public static final int TYPE_REFRESH = 2;
    int type = TYPE_UPLOAD;
    int msg = -1;
    int toast = -1;

    public UploadEvent(int msg){
        type = TYPE_REFRESH;
        this.msg = msg;
    }

    public UploadEvent(int progressVisibilty,int numVisibilty,String count){
        this.progressVisibilty = progressVisibilty;
        this.numVisibilty = numVisibilty;
        this.count = count;
    }


    int progressVisibilty;
    int numVisibilty;
    String count;

    public int getType() {
        return type;
    }

    public int getProgressVisibilty() {
        return progressVisibilty;
    }

    public int getNumVisibilty() {
        return numVisibilty;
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

    public void setType(int type) {
        this.type = type;
    }

    public void setProgressVisibilty(int progressVisibilty) {
        this.progressVisibilty = progressVisibilty;
    }

    public void setNumVisibilty(int numVisibilty) {
        this.numVisibilty = numVisibilty;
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
