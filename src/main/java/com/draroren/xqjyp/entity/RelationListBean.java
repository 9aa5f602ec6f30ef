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

        public int getId() {
            return id;
        }
    }
}
