/*
 * Wraps three comment calls on the school server: listing a child's comments, loading more of them
 * and deleting one. Each method builds a fresh map with the parent's id and password, the child id
 * and the language fixed at construction. It hands that map to NetworkUtil.request and returns the
 * string it gives back unchanged. loadMoreComments adds a minid cursor, and deleteComment adds the
 * comment id.
 */
package com.draroren.xqjyp.api;

import com.draroren.xqjyp.util.NetworkUtil;

import java.util.HashMap;

public class CommentApi {
    /**
     * Set once by the constructor and sent as the language parameter on every request of this
     * instance.
     */
    private String language;
    public CommentApi(String language){
        this.language = language;
    }

    public String getCommentList(String parentsId, String parentsPWD, int childId){
        HashMap<String, Object> parp = new HashMap<String, Object>();
        parp.put("parentsid", parentsId);
        parp.put("parentspwd", parentsPWD);
        // Concatenating with an empty string turns the int into decimal digits, since the map
        // values are sent as text.
        parp.put("childid", "" + childId);
        parp.put("language",language);
        return NetworkUtil.request("http://school.example/pmobile.php?s=/Comment/commentlist_241",parp);
    }

    public String loadMoreComments(String parentsId, String parentsPWD, int childId, String minId){
        HashMap<String, Object> parp = new HashMap<String, Object>();
        parp.put("parentsid", parentsId);
        parp.put("parentspwd", parentsPWD);
        parp.put("childid", "" + childId);
        parp.put("minid", minId);
        parp.put("language",language);
        return NetworkUtil.request("http://school.example/pmobile.php?s=/Comment/commentloadmore",parp);
    }

    public String deleteComment(String parentsId, String parentsPWD, int childId, String commentId){
        HashMap<String, Object> parp = new HashMap<String, Object>();
        parp.put("parentsid", parentsId);
        parp.put("parentspwd", parentsPWD);
        parp.put("childId", "" + childId);
        parp.put("commentid", commentId);
        parp.put("language",language);
        return NetworkUtil.request("http://school.example/pmobile.php?s=/Comment/commentdel", parp);
    }
}
