/*
 * Wraps the courses on offer; each Course carries ids, a class name, start and end times, a limit,
 * status and registration values, and a URL, all as strings.
 */
package com.draroren.xqjyp.entity;

import java.io.Serializable;
import java.util.List;

/** Answer of Course/course, read by Gson. */
public class ZxCourseBean {

    private List<Course> data;

    public List<Course> getData() {
        return data;
    }

    /** status "0" means the course is full, hasReg "1" that the child is registered. */
    public static class Course implements Serializable {

        /**
         * Course is Serializable, so one course can be passed in an Intent or a Bundle; the
         * wrapper is not.
         */
        private String courseid;
        private String courseClassId;
        private String className;
        private String starttime;
        private String endtime;
        /**
         * A string, so parse it before any numeric comparison with the number registered.
         */
        private String maxLimit;
        private String status;
        private String hasReg;
        private String url;

        public String getCourseid() {
            return courseid;
        }

        public String getCourseClassId() {
            return courseClassId;
        }

        public String getClassName() {
            return className;
        }

        public String getStarttime() {
            return starttime;
        }

        public String getEndtime() {
            return endtime;
        }

        public String getMaxLimit() {
            return maxLimit;
        }

        public String getStatus() {
            return status;
        }

        /**
         * Named hasReg rather than getHasReg; Gson fills the field directly and ignores getters,
         * so the method name doesn't affect parsing.
         */
        public String hasReg() {
            return hasReg;
        }

        public String getUrl() {
            return url;
        }
    }
}
