/*
 * Wraps the leave types on offer, each a string id and a name; data stays null when the key is
 * missing.
 */
package com.draroren.xqjyp.entity;

import java.util.List;

/** Answer of Childleave/type, read by Gson. */
public class LeaveTypeListBean {

    private List<LeaveType> data;

    public List<LeaveType> getData() {
        return data;
    }

    public static class LeaveType {

        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
