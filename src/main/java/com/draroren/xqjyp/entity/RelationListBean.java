/*
 * Wraps the relatives linked to a child; each row holds an int id, a phone number string and the
 * relation's class name.
 */
package com.draroren.xqjyp.entity;

import java.util.List;

/** Answer of Member/child_cp_list, read by Gson. */
public class RelationListBean {

    private List<RelationDetailBean> data;

    public List<RelationDetailBean> getData() {
        return data;
    }

    public static class RelationDetailBean {

        private int id;
        /**
         * Kept as a string, so leading zeros and a plus sign survive.
         */
        private String parentstel;
        private String class_name;

        public int getId() {
            return id;
        }

        public String getParentstel() {
            return parentstel;
        }

        public String getClass_name() {
            return class_name;
        }
    }
}
