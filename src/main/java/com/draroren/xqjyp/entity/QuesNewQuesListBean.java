package com.draroren.xqjyp.entity;

import java.io.Serializable;
import java.util.List;

/** Answer of QuestionNew/questionlist, read by Gson. */
public class QuesNewQuesListBean {

    private List<QuesNewQuesEntity> data;

    public List<QuesNewQuesEntity> getData() {
        return data;
    }

    public static class QuesNewQuesEntity implements Serializable {

        private String questionId;

        public String getQuestionId() {
            return questionId;
        }
    }
}
