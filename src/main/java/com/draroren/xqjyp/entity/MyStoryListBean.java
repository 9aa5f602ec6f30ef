package com.draroren.xqjyp.entity;

import java.util.List;

/** Answer of Story/MyStoryList, read by Gson. */
public class MyStoryListBean {

    private List<MyStoryBean> data;

    public List<MyStoryBean> getData() {
        return data;
    }

    public static class MyStoryBean {

        private String id;

        public String getId() {
            return id;
        }
    }
}
