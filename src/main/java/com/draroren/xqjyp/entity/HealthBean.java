/*
 * Wraps a list of Health records, each holding height, weight, content, a report URL, a name and
 * an add time as strings, filled from JSON by field name because no setters exist.
 */
package com.draroren.xqjyp.entity;

import java.util.List;

/** Answer of Health/health_data; a Health is also read alone from Health/health_detail. */
public class HealthBean {

    /**
     * Null when the answer has no "data" key; an empty array gives an empty list instead.
     */
    private List<Health> data;

    public List<Health> getData() {
        return data;
    }

    public static class Health {

        private String id;
        private String height;
        private String weight;
        private String content;
        /**
         * Names such as report_url and health_name match the JSON keys exactly; renaming one
         * leaves that value null after parsing.
         */
        private String report_url;
        private String health_name;
        private String addtime;

        public String getId() {
            return id;
        }

        public String getHeight() {
            return height;
        }

        public String getWeight() {
            return weight;
        }

        public String getContent() {
            return content;
        }

        public String getReport_url() {
            return report_url;
        }

        public String getHealth_name() {
            return health_name;
        }

        public String getAddtime() {
            return addtime;
        }
    }
}
