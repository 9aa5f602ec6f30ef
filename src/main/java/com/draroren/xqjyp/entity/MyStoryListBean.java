/*
 * Wraps a parent's own recorded stories; each entry holds an id, a title, an add time and a video
 * path as strings, filled by field name.
 */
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
        private String title;
        private String addtime;
        /**
         * Must keep its underscore to match the JSON key, or it stays null.
         */
        private String video_path;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getVideo_path() {
            return video_path;
        }
    }
}
