/*
 * Wraps the question classes, each a string id and a display name; data is null when the key is
 * missing.
 */
package com.draroren.xqjyp.entity;

import java.util.List;

/** Answer of QuestionNew/question_class, read by Gson. */
public class QuesNewClassBean {

    private List<QuesNewClassEntity> data;

    public List<QuesNewClassEntity> getData() {
        return data;
    }

    public static class QuesNewClassEntity {

        /**
         * These camelCase names must match the JSON keys exactly as they are sent.
         */
        private String questionClassId;
        private String questionClassName;

        public String getQuestionClassId() {
            return questionClassId;
        }

        public String getQuestionClassName() {
            return questionClassName;
        }
    }
}
