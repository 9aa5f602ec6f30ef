/*
 * Wraps the questionnaires; each has an int id, a title, a URL to show it and an int answer
 * status.
 */
package com.draroren.xqjyp.entity;

import java.util.List;

/** Answer of Assess/assesslist; answer_status 1 means already answered. */
public class QuestionaireListBean {

    private List<QuestionaireBean> data;

    public List<QuestionaireBean> getData() {
        return data;
    }

    public static class QuestionaireBean {

        private int id;
        private String title;
        private String show_url;
        /**
         * An int, so a missing key reads 0, which is not the answered value 1.
         */
        private int answer_status;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getShow_url() {
            return show_url;
        }

        public int getAnswer_status() {
            return answer_status;
        }
    }
}
