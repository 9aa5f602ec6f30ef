/*
 * Wraps a parent's leave requests; each Leave row holds an id, the type name and colour, a status
 * code, the child's name and the apply time, all as strings.
 */
package com.draroren.xqjyp.entity;

import java.util.List;

/** Answer of Childleave/leavelist, read by Gson. */
public class LeaveListBean {

    /**
     * Null when the answer lacks a "data" key.
     */
    private List<Leave> data;

    public List<Leave> getData() {
        return data;
    }

    public static class Leave {

        /**
         * These names match the JSON keys, so renaming any of them leaves that value null after
         * parsing.
         */
        private String id;
        private String typename;
        private String type_bgcolor;
        private String apply_status;
        private String childname;
        private String applytime;

        public String getId() {
            return id;
        }

        public String getTypename() {
            return typename;
        }

        public String getType_bgcolor() {
            return type_bgcolor;
        }

        public String getApply_status() {
            return apply_status;
        }

        public String getChildname() {
            return childname;
        }

        public String getApplytime() {
            return applytime;
        }
    }
}
