package com.draroren.xqjyp.entity;

/** Header row of a parent's story list; userAvatar is a path without host. */
public class StoryUser {

    private String userName;
    private String userAvatar;

    public StoryUser(String userName, String userAvatar) {
        this.userName = userName;
        this.userAvatar = userAvatar;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }
}
