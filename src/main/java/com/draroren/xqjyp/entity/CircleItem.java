/*
 * A feed item that travels whole between screens. It holds author, class and media fields, plus
 * two lists that start as empty ArrayLists, so they can be iterated even when never set. Comment
 * and Like are inner (non-static) classes. Each one therefore carries a reference to its
 * CircleItem, and serializing one writes that item too.
 */
package com.draroren.xqjyp.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An item of a dynamic feed (notice, plan, diet or baby note) with its pictures, likes and latest
 * comments. isDelete: 0 no editing, 1 editing without add-to-baby, 2 editing without delete.
 * Travels in the "growth" intent extra, so it and its inner classes are Serializable.
 */
public class CircleItem implements Serializable {

    private int id;
    private String picPath;
    /**
     * A separate count, not computed from comment_list, which may hold fewer entries than this
     * number.
     */
    private int comment_nums;
    private String videoPath;
    /**
     * Stored as a raw long with no unit fixed here.
     */
    private long addTime;
    private int diaryId;
    private String caption;
    private int childId;
    private int recordSortid;
    private int typeId;
    private int classId;
    private int userTyperid;
    private int userId;
    private int isBanji;
    private int cId;
    private String classPicPath;
    /**
     * The class comment gives meanings only to 0, 1 and 2; nothing here rejects other values.
     */
    private int isDelete;
    private String avatar;
    private String userName;
    private int is_likes;
    /**
     * Unlike likes_list and comment_list, there is no default, so getChildpic returns null until
     * setChildpic is called.
     */
    private List<PictureBean> childpic;
    /**
     * Set apart from likes_list; nothing keeps this flag in step with whether the list is empty.
     */
    private boolean hasLikes;
    /**
     * Starts empty, but setLikes_list stores whatever it is given, including null.
     */
    private List<Like> likes_list = new ArrayList<>();
    /**
     * Set apart from comment_list, just like hasLikes and likes_list.
     */
    private boolean hasComments;
    private List<Comment> comment_list = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public int getComment_nums() {
        return comment_nums;
    }

    public void setComment_nums(int comment_nums) {
        this.comment_nums = comment_nums;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public int getDiaryId() {
        return diaryId;
    }

    public void setDiaryId(int diaryId) {
        this.diaryId = diaryId;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public int getChildId() {
        return childId;
    }

    public void setChildId(int childId) {
        this.childId = childId;
    }

    public int getRecordSortid() {
        return recordSortid;
    }

    public void setRecordSortid(int recordSortid) {
        this.recordSortid = recordSortid;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public int getUserTyperid() {
        return userTyperid;
    }

    public void setUserTyperid(int userTyperid) {
        this.userTyperid = userTyperid;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getIsBanji() {
        return isBanji;
    }

    public void setIsBanji(int isBanji) {
        this.isBanji = isBanji;
    }

    public int getcId() {
        return cId;
    }

    public void setcId(int cId) {
        this.cId = cId;
    }

    public String getClassPicPath() {
        return classPicPath;
    }

    public void setClassPicPath(String classPicPath) {
        this.classPicPath = classPicPath;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getIs_likes() {
        return is_likes;
    }

    public void setIs_likes(int is_likes) {
        this.is_likes = is_likes;
    }

    public List<PictureBean> getChildpic() {
        return childpic;
    }

    /**
     * Stores the given list itself, so later changes by the caller show through getChildpic.
     */
    public void setChildpic(List<PictureBean> childpic) {
        this.childpic = childpic;
    }

    public boolean isHasLikes() {
        return hasLikes;
    }

    public void setHasLikes(boolean hasLikes) {
        this.hasLikes = hasLikes;
    }

    public List<Like> getLikes_list() {
        return likes_list;
    }

    /**
     * Stores the given list itself, not a copy.
     */
    public void setLikes_list(List<Like> likes_list) {
        this.likes_list = likes_list;
    }

    public boolean isHasComments() {
        return hasComments;
    }

    public void setHasComments(boolean hasComments) {
        this.hasComments = hasComments;
    }

    public List<Comment> getComment_list() {
        return comment_list;
    }

    /**
     * Stores the given list itself, and a null argument replaces the default empty list.
     */
    public void setComment_list(List<Comment> comment_list) {
        this.comment_list = comment_list;
    }

    /**
     * This is not the package's top-level Comment class; inside CircleItem the name means this
     * inner one. Because it is an inner class, creating one needs an enclosing item, as in
     * item.new Comment().
     */
    public class Comment implements Serializable {

        private int id;
        /**
         * commentid is kept beside id, and this class does not relate the two.
         */
        private int commentid;
        private String content;
        private String username;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getCommentid() {
            return commentid;
        }

        public void setCommentid(int commentid) {
            this.commentid = commentid;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }

    /**
     * Inner class like Comment, so it needs an enclosing CircleItem and serializes that item along
     * with itself.
     */
    public class Like implements Serializable {

        private int likesid;
        /**
         * Stored as a plain int with no meaning fixed here.
         */
        private int likes_type;
        private String username;
        /**
         * userid is stored apart from username, and the two are not checked against each other.
         */
        private int userid;

        public int getLikesid() {
            return likesid;
        }

        public void setLikesid(int likesid) {
            this.likesid = likesid;
        }

        public int getLikes_type() {
            return likes_type;
        }

        public void setLikes_type(int likes_type) {
            this.likes_type = likes_type;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public int getUserid() {
            return userid;
        }

        public void setUserid(int userid) {
            this.userid = userid;
        }
    }
}
