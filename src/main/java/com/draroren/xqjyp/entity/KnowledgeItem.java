/*
 * A mutable knowledge entry with an id, a title, a date and childAudio, all strings with plain
 * getters and setters.
 */
package com.draroren.xqjyp.entity;

public class KnowledgeItem {

    private String id;
    private String title;
    /**
     * A plain string; no format is enforced here, so any parsing is up to the reader.
     */
    private String date;
    private String childAudio;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getChildAudio() {
        return childAudio;
    }

    public void setChildAudio(String childAudio) {
        this.childAudio = childAudio;
    }
}
