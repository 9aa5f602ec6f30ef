/*
 * A mutable ranking row with plain getters and setters and no checks; unset ints read 0 and unset
 * strings read null.
 */
package com.draroren.xqjyp.entity;

/** A parent in the story-teller ranking; parentssex 0 is female, parentsavatar a path without host. */
public class PeopleRateBean {

    private int parentsid;
    /**
     * An unset or missing value reads 0, which is the female code, so absence can't be told apart
     * from female here.
     */
    private int parentssex;
    /**
     * The mean rating as a float; when unset it reads 0.0, the same as a real zero rating.
     */
    private float xing_avg;
    private String parentsname;
    private String parentsavatar;

    public int getParentsid() {
        return parentsid;
    }

    public void setParentsid(int parentsid) {
        this.parentsid = parentsid;
    }

    public int getParentssex() {
        return parentssex;
    }

    public void setParentssex(int parentssex) {
        this.parentssex = parentssex;
    }

    public float getXing_avg() {
        return xing_avg;
    }

    public void setXing_avg(float xing_avg) {
        this.xing_avg = xing_avg;
    }

    public String getParentsname() {
        return parentsname;
    }

    public void setParentsname(String parentsname) {
        this.parentsname = parentsname;
    }

    public String getParentsavatar() {
        return parentsavatar;
    }

    public void setParentsavatar(String parentsavatar) {
        this.parentsavatar = parentsavatar;
    }
}
