/*
 * Sends requests for dynamic entries: listing and paging them, likes, comments, attaching entries
 * or pictures to a child, deletions, diary and audio releases, and posting with video. Two calling
 * styles sit side by side. Some methods fill a HashMap<String, Object> and return the string from
 * NetworkUtil.request. Others fill a HashMap<String, String>, post it through OkHttpUtils and hand
 * the outcome to the caller's Callback instead of returning it. Most methods read child id and/or
 * nursery id from PrefsHolder.loginPrefs, so these should be stored before the calls are made. The
 * constructor's language goes on every request.
 */
package com.draroren.xqjyp.api;

import com.draroren.xqjyp.prefs.PrefsHolder;
import com.draroren.xqjyp.util.NetworkUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.HashMap;

public class DynamicApi {
    /**
     * Language code sent as the language parameter by every method below.
     */
    private String language;
    public DynamicApi(String language){
        this.language = language;
    }
    /**
     * classid and typeId are optional filters. A null leaves the key out of the request entirely
     * rather than sending an empty value. Child id and nursery id come from stored login data and
     * default to 0 and an empty string.
     */
    public String getDynamicList(String parentsId, String parentsPWD, Integer classid, Integer typeId)
    {
        HashMap<String, Object> parp = new HashMap<String, Object>();
        parp.put("parentsid", parentsId);
        parp.put("parentspwd", parentsPWD);
        if(classid != null)
            parp.put("classid", "" + classid);
        if(typeId != null)
            parp.put("typeid", "" + typeId);
        parp.put("childid", "" + PrefsHolder.loginPrefs.getInt("childrenid", 0));
        parp.put("nurseryid", PrefsHolder.loginPrefs.getString("nurseryid", ""));
        parp.put("language",language);
        return NetworkUtil.request("http://school.example/pmobile.php?s=/Dynamic/DynamicList/", parp);
    }
    /**
     * Asynchronous: the method returns once the request is queued, and the reply reaches the
     * callback later. It sends the stored nursery id but no child id.
     */
    public void likeDynamic(String parentsId, String parentsPWD, int dynamicid, Callback callback)
    {
        HashMap<String, String> parp = new HashMap<String, String>();
        parp.put("parentsid", parentsId);
        parp.put("parentspwd", parentsPWD);
        parp.put("dynamicid",""+dynamicid);
        parp.put("nurseryid",PrefsHolder.loginPrefs.getString("nurseryid",""));
        parp.put("language",language);
        OkHttpUtils.post().url("http://school.example/pmobile.php?s=/Dynamic/dynamiclikes").params(parp).build().execute(callback);
    }
    /**
     * minId is optional. Null leaves minid out of the request, and any other value is sent exactly
     * as given.
     */
    public void getDynamicCommentList(String parentsId, String parentsPWD, int dynamicid, String minId, Callback callback)
    {
        HashMap<String, String> parp = new HashMap<String, String>();
        parp.put("parentsid", parentsId);
        parp.put("parentspwd", parentsPWD);
        parp.put("dynamicid",""+dynamicid);
        if(minId != null)
            parp.put("minid",minId);
        parp.put("nurseryid",PrefsHolder.loginPrefs.getString("nurseryid",""));
        parp.put("language",language);
        OkHttpUtils.post().url("http://school.example/pmobile.php?s=/Dynamic/DynamicCommentList").params(parp).build().execute(callback);
    }

    /**
     * Each identifying field is optional. dynamicid is skipped when it equals -1, which serves as
     * the marker for no entry. content and comment_id are skipped when null. The caller therefore
     * decides which combination the endpoint receives.
     */
    public void postDynamicComment(String parentsId, String parentsPWD, int dynamicid, String content, String commentId, Callback callback)
    {
        HashMap<String, String> parp = new HashMap<String, String>();
        parp.put("parentsid", parentsId);
        parp.put("parentspwd", parentsPWD);
        if(dynamicid != -1)
            parp.put("dynamicid",""+dynamicid);
        if(content != null)
            parp.put("content",content);
        if(commentId != null)
            parp.put("comment_id",commentId);
        parp.put("nurseryid", PrefsHolder.loginPrefs.getString("nurseryid", ""));
        parp.put("language",language);
        OkHttpUtils.post().url("http://school.example/pmobile.php?s=/Dynamic/dynamic_comment").params(parp).build().execute(callback);
    }

    /**
     * Takes the same filters as getDynamicList, plus minId as a primitive int. minId is therefore
     * sent as minid on every call, e.g. 57 becomes "57".
     */
    public String getDynamicListMore(String parentsId, String parentsPWD, Integer classid, Integer typeId, int minId)
    {
        HashMap<String, Object> parp = new HashMap<String, Object>();
        parp.put("parentsid", parentsId);
        parp.put("parentspwd", parentsPWD);
        if(classid != null)
            parp.put("classid", "" + classid);
        if(typeId != null)
            parp.put("typeid", "" + typeId);
        parp.put("childid", "" + PrefsHolder.loginPrefs.getInt("childrenid", 0));
        parp.put("nurseryid", PrefsHolder.loginPrefs.getString("nurseryid", ""));
        parp.put("minid",""+minId);
        parp.put("language",language);
        return NetworkUtil.request("http://school.example/pmobile.php?s=/Dynamic/DynamicListMore/", parp);
    }
    /**
     * Uses the childid argument rather than the stored one. pics is sent under the key picid and
     * is omitted when null.
     */
    public String addDynamicToChild(String parentsId, String parentsPWD, int dynamicid, int childid, String pics){
        HashMap<String, Object> parp = new HashMap<String, Object>();
        parp.put("parentsid", parentsId);
        parp.put("parentspwd", parentsPWD);
        parp.put("dynamicid", ""+dynamicid);
        parp.put("childid", ""+childid);
        if(pics != null)
            parp.put("picid",pics);
        parp.put("language",language);
        return NetworkUtil.request("http://school.example/pmobile.php?s=/Dynamic/AddtoChild/", parp);
    }

    /**
     * Identifies the entry by dynamicid and the child by the stored childrenid. pics goes out as
     * picid only when it is non-null.
     */
    public String deleteDynamicPic(String parentsId, String parentsPWD, int dynamicid, String pics){
        HashMap<String, Object> parp = new HashMap<String, Object>();
        parp.put("parentsid", parentsId);
        parp.put("parentspwd", parentsPWD);
        parp.put("dynamicid",""+dynamicid);
        parp.put("childid", ""+PrefsHolder.loginPrefs.getInt("childrenid", 0));
        if(pics != null)
            parp.put("picid",pics);
        parp.put("language",language);
        return NetworkUtil.request("http://school.example/pmobile.php?s=/Dynamic/DynamicDeletePic/", parp);
    }
    /**
     * Sends only the entry id with the stored child id; no picture list is involved.
     */
    public String deleteDynamic(String parentsId, String parentsPWD, int dynamicid){
        HashMap<String, Object> parp = new HashMap<String, Object>();
        parp.put("parentsid", parentsId);
        parp.put("parentspwd", parentsPWD);
        parp.put("dynamicid",""+dynamicid);
        parp.put("childid", ""+PrefsHolder.loginPrefs.getInt("childrenid", 0));
        parp.put("language",language);
        return NetworkUtil.request("http://school.example/pmobile.php?s=/Dynamic/DynamicDelete/", parp);
    }

    /**
     * Goes to the Diary endpoint rather than Dynamic. Every value comes from the arguments, none
     * from stored login data.
     */
    public String releaseDiary(String parentsId, String parentsPWD, int childId, String diary, int recordSortId){
        HashMap<String, Object> parp = new HashMap<String, Object>();
        parp.put("parentsid", parentsId);
        parp.put("parentspwd", parentsPWD);
        parp.put("childid",""+childId);
        parp.put("diary", diary);
        parp.put("recordsortid", ""+recordSortId);
        parp.put("language",language);
        return NetworkUtil.request("http://school.example/pmobile.php?s=/Diary/diaryrelease/", parp);
    }

    /**
     * audio is passed through as the childaudio string next to the diary text, class id and record
     * sort id. The method itself does no file handling.
     */
    public String uploadChildAudio(String parentsId, String parentsPWD, int childId, int classId, String diary, String audio,
                                   int recordSortId){
        HashMap<String, Object> parp = new HashMap<String, Object>();
        parp.put("parentsid", parentsId);
        parp.put("parentspwd", parentsPWD);
        parp.put("childid",""+childId);
        parp.put("classid", ""+classId);
        parp.put("diary", diary);
        parp.put("childaudio", audio);
        parp.put("recordsortid", ""+recordSortId);
        parp.put("language",language);
        return NetworkUtil.request("http://school.example/pmobile.php?s=/Diary/childaudio/", parp);
    }
    /**
     * Posts to the same DynamicAdd URL as DynamicAddApi.addDynamic, but asynchronously through the
     * callback. isOpen is already a string here, and video_pic and video_path take the place of
     * allpic.
     */
    public void addDynamicWithVideo(String parentsId, String parentsPWD, String nurseryId, int typeId, int classId, String isOpen,
                                    String diary, String videoPic, String videoPath, Callback callback){
        HashMap<String, String> parp = new HashMap<String, String>();
        parp.put("parentsid", parentsId);
        parp.put("parentspwd", parentsPWD);
        parp.put("nurseryid", nurseryId);
        parp.put("typeid",""+typeId);
        parp.put("classid",""+classId);
        parp.put("childid", ""+PrefsHolder.loginPrefs.getInt("childrenid", 0));
        parp.put("is_open",isOpen);
        parp.put("diary",diary);
        parp.put("video_pic",videoPic);
        parp.put("video_path",videoPath);
        parp.put("language",language);
        OkHttpUtils.post().url("http://school.example/pmobile.php?s=/Dynamic/DynamicAdd/").params(parp).build().execute(callback);
    }

}
