/*
 * Wraps a list of questions; each entry holds its id, its class id, a title, the content, the
 * asker's name and the add time, all as strings.
 */
package com.draroren.xqjyp.entity;

import java.io.Serializable;
import java.util.List;

/** Answer of QuestionNew/questionlist, read by Gson. */
public class QuesNewQuesListBean {

    private List<QuesNewQuesEntity> data;

    public List<QuesNewQuesEntity> getData() {
        return data;
    }

    /**
     * Serializable, so a single question can travel in an Intent or a Bundle; the outer wrapper is
     * not, so only entries can be passed that way.
     */
    public static class QuesNewQuesEntity implements Serializable {

        /**
         * Ids are strings, so compare them with equals, not ==.
         */
        private String questionId;
        private String questionClassId;
        private String questionTitle;
        private String questionContent;
        private String parentsName;
        private String addTime;

        public String getQuestionId() {
            return questionId;
        }

        public String getQuestionClassId() {
            return questionClassId;
        }

        public String getQuestionTitle() {
            return questionTitle;
        }

        public String getQuestionContent() {
            return questionContent;
        }

        public String getParentsName() {
            return parentsName;
        }

        public String getAddTime() {
            return addTime;
        }
    }
}
