/*
 * Holds a story's title and content under data and, next to it, a list of parents' recordings,
 * each with an id, a video path, an avatar, a name, an add time and a rating, all as strings.
 */
package com.draroren.xqjyp.entity;

import java.util.List;

/** Answer of Story/StoryInfo: the story and the parents' recordings of it. */
public class StoryDetailBean {

    private Story data;
    /**
     * Sits beside data at the top level of the answer, not inside it; it is left null when the key
     * is absent.
     */
    private List<ParentStory> listParentStory;

    public Story getData() {
        return data;
    }

    public List<ParentStory> getListParentStory() {
        return listParentStory;
    }

    public static class Story {

        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }

    /** A parent's recording; addtime in epoch seconds, paths without host, xing_avg the mean rating. */
    public static class ParentStory {

        private String id;
        private String video_path;
        private String parentsavatar;
        private String parentsname;
        private String addtime;
        /**
         * A string here, unlike PeopleRateBean's float, so it must be parsed first, e.g.
         * Float.parseFloat("4.5") gives 4.5f, before any numeric use.
         */
        private String xing_avg;

        public String getId() {
            return id;
        }

        public String getVideo_path() {
            return video_path;
        }

        public String getParentsavatar() {
            return parentsavatar;
        }

        public String getParentsname() {
            return parentsname;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getXing_avg() {
            return xing_avg;
        }
    }
}
