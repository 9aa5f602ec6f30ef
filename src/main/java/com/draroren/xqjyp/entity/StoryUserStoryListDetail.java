package com.draroren.xqjyp.entity;

/** A story recorded by a parent; addtime in epoch seconds, video_path a path without host. */
public class StoryUserStoryListDetail {

    private String id;
    private String title;
    private String addtime;
    private String video_path;
    private String content;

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

    public String getContent() {
        return content;
    }
}
