/*
 * Holds a status string and the list of website types, each a string id and a class name.
 */
package com.draroren.xqjyp.entity;

import java.util.List;

/** Answer of Dywebsite/type_list; status "1" means data is there. */
public class WebsiteTypeBean {

    /**
     * A string, so check it with "1".equals(getStatus()), which also survives a null status.
     */
    private String status;
    private List<TypeBean> data;

    public String getStatus() {
        return status;
    }

    public List<TypeBean> getData() {
        return data;
    }

    public static class TypeBean {

        private String id;
        private String class_name;

        public String getId() {
            return id;
        }

        public String getClass_name() {
            return class_name;
        }
    }
}
