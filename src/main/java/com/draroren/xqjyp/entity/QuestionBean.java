/*
 * A mutable question record with plain getters and setters: the id and class as ints, the date as
 * a long, and the names, avatar, url and voice path as strings.
 */
package com.draroren.xqjyp.entity;

/** An expert question; voicePath is null when the answer has no voice. */
public class QuestionBean {

    /**
     * No setter checks its input; a fresh instance reads 0 for id, date and questionClass and null
     * for every string until set.
     */
    private int id;
    private String title;
    private String parentName;
    /**
     * A long with no unit fixed by this class, so writers and readers must agree on one.
     */
    private long date;
    private int questionClass;
    private String answerName;
    private String parentsAvatar;
    private String url;
    /**
     * Only null marks a missing voice; the setter stores an empty string as it is, so a null-only
     * check would treat "" as a voice.
     */
    private String voicePath;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getQuestionClass() {
        return questionClass;
    }

    public void setQuestionClass(int questionClass) {
        this.questionClass = questionClass;
    }

    public String getAnswerName() {
        return answerName;
    }

    public void setAnswerName(String answerName) {
        this.answerName = answerName;
    }

    public String getParentsAvatar() {
        return parentsAvatar;
    }

    public void setParentsAvatar(String parentsAvatar) {
        this.parentsAvatar = parentsAvatar;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVoicePath() {
        return voicePath;
    }

    public void setVoicePath(String voicePath) {
        this.voicePath = voicePath;
    }
}
