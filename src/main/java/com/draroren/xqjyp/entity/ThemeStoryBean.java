/*
 * Wraps theme stories; each entry holds an id, the theme text, an add time, a picture URL and a
 * link URL, all as strings.
 */
package com.draroren.xqjyp.entity;

import java.util.List;

/** Answer of ThemeStory/StoryList, read by Gson. */
public class ThemeStoryBean {

    private List<ThemeStoryEntity> data;

    public List<ThemeStoryEntity> getData() {
        return data;
    }

    public static class ThemeStoryEntity {

        private String id;
        private String theme;
        /**
         * add_time, picurl and link_url match the JSON keys exactly; renaming one leaves it null
         * after parsing.
         */
        private String add_time;
        private String picurl;
        private String link_url;

        public String getId() {
            return id;
        }

        public String getTheme() {
            return theme;
        }

        public String getAdd_time() {
            return add_time;
        }

        public String getPicurl() {
            return picurl;
        }

        public String getLink_url() {
            return link_url;
        }
    }
}
