package com.draroren.xqjyp.entity;

import java.util.List;

/** Answer of Member/relation_class: the kinds of relative one can invite. */
public class RelationClassList {

    private List<RelationClass> data;

    public List<RelationClass> getData() {
        return data;
    }

    public static class RelationClass {

        private int id;
        private String class_name;

        public int getId() {
            return id;
        }

        public String getClass_name() {
            return class_name;
        }
    }
}
