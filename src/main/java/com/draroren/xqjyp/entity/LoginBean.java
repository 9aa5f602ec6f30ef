/*
 * Holds the login answer: status and message, the parent's and nursery's identity, a token, the
 * children, and extra class and video data. Gson fills the private fields by name, since no
 * setters exist.
 */
package com.draroren.xqjyp.entity;

import java.util.List;

/**
 * Answer of Login/login, read by Gson. otherclass and childid are stored again as JSON
 * (prefs "otherclass" and "other_children"), so each child keeps its food field too.
 */
public class LoginBean {

    private String status;
    private String info;
    private String id;
    private String parentsname;
    private String parentsavatar;
    private String nurseryid;
    private String nurseryname;
    private String token;
    private String deviceId;
    private String index_logo;
    /**
     * Declared as Object, so Gson keeps it in generic form (maps, lists, strings, doubles) rather
     * than a typed class; readers must cast it or write it back out as JSON.
     */
    private Object otherclass;
    private List<Child> childid;
    private EZVideoInfo ezVideoInfo;

    public String getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public String getId() {
        return id;
    }

    public String getParentsname() {
        return parentsname;
    }

    public String getParentsavatar() {
        return parentsavatar;
    }

    public String getNurseryid() {
        return nurseryid;
    }

    public String getNurseryname() {
        return nurseryname;
    }

    public String getToken() {
        return token;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getIndex_logo() {
        return index_logo;
    }

    public Object getOtherclass() {
        return otherclass;
    }

    public List<Child> getChildid() {
        return childid;
    }

    public EZVideoInfo getEzVideoInfo() {
        return ezVideoInfo;
    }

    public static class Child {

        /**
         * These are ints, so a quoted number such as "12" is still read as 12, but a non-numeric
         * value makes the whole parse fail.
         */
        private int id;
        private int classid;
        private String childname;
        private String childavatar;
        private String classname;
        private String classtype;
        private String jobname;
        /**
         * Reads 0 when the key is missing, like the other int fields.
         */
        private int food;

        public int getId() {
            return id;
        }

        public int getClassid() {
            return classid;
        }

        public String getChildname() {
            return childname;
        }

        public String getChildavatar() {
            return childavatar;
        }

        public String getClassname() {
            return classname;
        }

        public String getClasstype() {
            return classtype;
        }

        public String getJobname() {
            return jobname;
        }
    }
}
