package com.draroren.xqjyp.entity;

import java.util.List;

/** Answer of Story/ThisParentStoryList, read by Gson. */
public class StoryUserStoryList {

    private List<StoryUserStoryListDetail> data;

    public List<StoryUserStoryListDetail> getData() {
        return data;
    }
}
