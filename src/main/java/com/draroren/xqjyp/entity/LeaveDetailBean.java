/*
 * Carries one leave request's detail as strings read by field name: its type name and colour, the
 * child, the relation, the status code, start and end times and the text.
 */
package com.draroren.xqjyp.entity;

/** Answer of Childleave/leave_detail; apply_status "1" waiting, "2" passed, "3" refused, "4" gone. */
public class LeaveDetailBean {

    private String typename;
    /**
     * Passed on as received; nothing here checks that it parses as a colour.
     */
    private String type_bgcolor;
    private String childname;
    private String relation;
    /**
     * Kept as a string, so a status test must use string equality, e.g.
     * "2".equals(getApply_status()), which also survives a null.
     */
    private String apply_status;
    private String starttime;
    private String endtime;
    private String content;

    public String getTypename() {
        return typename;
    }

    public String getType_bgcolor() {
        return type_bgcolor;
    }

    public String getChildname() {
        return childname;
    }

    public String getRelation() {
        return relation;
    }

    public String getApply_status() {
        return apply_status;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getContent() {
        return content;
    }
}
