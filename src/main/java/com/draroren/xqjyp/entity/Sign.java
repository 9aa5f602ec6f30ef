/*
 * A mutable day record holding a date and sign-on and sign-off values, all strings with plain
 * getters and setters; unset fields are null.
 */
package com.draroren.xqjyp.entity;

public class Sign {

    private String date;
    private String signOn;
    private String signOff;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSignOn() {
        return signOn;
    }

    public void setSignOn(String signOn) {
        this.signOn = signOn;
    }

    public String getSignOff() {
        return signOff;
    }

    public void setSignOff(String signOff) {
        this.signOff = signOff;
    }
}
