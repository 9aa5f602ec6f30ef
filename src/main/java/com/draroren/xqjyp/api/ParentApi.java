/*
 * Wraps the parent-side server calls in three styles. Most methods build a form map and pass it
 * with the endpoint to NetworkUtil.request, returning its String result. Others use OkHttpUtils:
 * some execute synchronously and return the body text, declaring IOException, while others enqueue
 * with a Callback. Many maps come from buildCommonParams, which reads the credentials, nursery id
 * and child id from static caches filled lazily from PrefsHolder.loginPrefs, then adds the
 * language given to the constructor. The remaining methods put the caller's arguments into the map
 * themselves, so both sources of login data are in use.
 */
package com.draroren.xqjyp.api;

import com.orhanobut.logger.Logger;
import com.draroren.xqjyp.prefs.PrefsHolder;
import com.draroren.xqjyp.util.NetworkUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.HashMap;

public class ParentApi {

    /**
     * Set once per instance and sent as the language field by every NetworkUtil request and by
     * some of the OkHttp ones.
     */
    private String language;
    public ParentApi(String language){
        this.language = language;
    }

    /**
     * Sends the credentials passed as arguments rather than the cached ones. childId is turned
     * into text, so 5 becomes "5".
     */
    public  String getKnowledgeTypeList(String parentsId,String parentsPWD,int childId){
        HashMap<String,Object> parp = new HashMap<>();
        parp.put("parentsid",parentsId);
        parp.put("parentspwd",parentsPWD);
        parp.put("childid",childId+"");
        parp.put("language",language);
        return NetworkUtil.request("http://uerb.net/pmobile.php?s=/Knowledge/newknowledgetypelist",parp);
    }
    public  String getKnowledgeList(String parentsId,String parentsPWD,int childId,String typeId){
        HashMap<String,Object> parp = new HashMap<>();
        parp.put("parentsid",parentsId);
        parp.put("parentspwd",parentsPWD);
        parp.put("childid",childId+"");
        parp.put("typeid",typeId);
        parp.put("language",language);
        return NetworkUtil.request("http://uerb.net/pmobile.php?s=/Knowledge/knowledgelist",parp);
    }
    public  String getKnowledgeLoadMore(String parentsId,String parentsPWD,int childId,String minId,String typeId){
        HashMap<String,Object> parp = new HashMap<>();
        parp.put("parentsid",parentsId);
        parp.put("parentspwd",parentsPWD);
        parp.put("childid",childId+"");
        parp.put("minid",minId);
        parp.put("typeid",typeId);
        parp.put("language",language);
        return NetworkUtil.request("http://uerb.net/pmobile.php?s=/Knowledge/knowledgeloadmore/",parp);
    }
    /**
     * Takes only the credentials and the entry id; no child or nursery id is sent.
     */
    public  String getKnowledgeDetail(String parentsId,String parentsPWD,String id){
        HashMap<String,Object> parp = new HashMap<>();
        parp.put("parentsid",parentsId);
        parp.put("parentspwd",parentsPWD);
        parp.put("id",id);
        parp.put("language",language);
        return NetworkUtil.request("http://uerb.net/pmobile.php?s=/Knowledge/knowledgedetail/",parp);
    }
    /**
     * The map is built from the arguments, so only credentials and language are sent.
     */
    public  String getQuestionClassList(String parentsId,String parentsPWD){
        HashMap<String,Object> parp = new HashMap<>();
        parp.put("parentsid",parentsId);
        parp.put("parentspwd",parentsPWD);
        parp.put("language",language);
        return NetworkUtil.request("http://uerb.net/pmobile.php?s=/Question/question_class", parp);

    }
    /**
     * The login fields sent come from buildCommonParams' cache. The question fields are put on
     * top, so a null title or content is stored in the map as a null value.
     */
    public  String addQuestion(String parentsId,String parentsPWD,String question_class,String parentsname,String parentsavatar,String title,String content){
        HashMap<String,Object> parp = buildCommonParams();
        parp.put("question_class",question_class);
        parp.put("parentsname",parentsname);
        parp.put("parentsavatar",parentsavatar);
        parp.put("title",title);
        parp.put("content",content);
        return NetworkUtil.request("http://uerb.net/pmobile.php?s=/Question/question_add", parp);

    }
    public  String getQuestionList(String parentsId,String parentsPWD,String question_class){
        HashMap<String,Object> parp = buildCommonParams();
        // A null class leaves question_class out of the map; any other value, even "", is sent.
        if(question_class!=null){
            parp.put("question_class",question_class);
        }
        return NetworkUtil.request("http://uerb.net/pmobile.php?s=/Question/questionlist", parp);

    }
    /**
     * question_id marks the paging point. The class filter follows the same null rule as
     * getQuestionList.
     */
    public  String getQuestionLoadMore(String parentsId,String parentsPWD,String question_class,String question_id){
        HashMap<String,Object> parp = buildCommonParams();
        if(question_class!=null){
            parp.put("question_class",question_class);
        }
        parp.put("question_id",question_id);
        return NetworkUtil.request("http://uerb.net/pmobile.php?s=/Question/questionloadmore", parp);

    }
    /**
     * Sends only the cached common fields, so the result depends on whichever login the cache
     * currently holds.
     */
    public  String getMyQuestionList(String parentsId,String parentsPWD){
        HashMap<String,Object> parp = buildCommonParams();
        return NetworkUtil.request("http://uerb.net/pmobile.php?s=/Question/myquestionlist", parp);

    }
    public  String getMyQuestionLoadMore(String parentsId,String parentsPWD,String question_id){
        HashMap<String,Object> parp = buildCommonParams();
        parp.put("question_id",question_id);
        return NetworkUtil.request("http://uerb.net/pmobile.php?s=/Question/myquestionloadmore", parp);

    }
    public  String getVideoClassList(String parentsId,String parentsPWD){
        HashMap<String,Object> parp = buildCommonParams();
        return NetworkUtil.request("http://uerb.net/pmobile.php?s=/Video/videoclasslist", parp);

    }
    /**
     * class_id is added to the common fields; getVideoDataListMore sends the same keys plus
     * video_id for paging.
     */
    public  String getVideoDataList(String parentsId,String parentsPWD,String class_id){
        HashMap<String,Object> parp = buildCommonParams();
        parp.put("class_id",class_id);
        return NetworkUtil.request("http://uerb.net/pmobile.php?s=/Video/videodatalist", parp);
    }
    public  String getVideoData(String parentsId,String parentsPWD,String videoId){
        HashMap<String,Object> parp = buildCommonParams();
        parp.put("id",videoId);
        return NetworkUtil.request("http://uerb.net/pmobile.php?s=/Video/videodata", parp);
    }
    public  String getVideoDataListMore(String parentsId,String parentsPWD,String class_id,String video_id){
        HashMap<String,Object> parp = buildCommonParams();
        parp.put("class_id",class_id);
        parp.put("video_id",video_id);
        return NetworkUtil.request("http://uerb.net/pmobile.php?s=/Video/videodatalistmore", parp);

    }
    /**
     * Only answer_uid, news_id, audio and pic are optional and left out when null. mid,
     * parentsname, parentsavatar, question_class and content are always put, whether null or not.
     */
    public  String addVideoComment(String parentsId,String parentsPWD,String mid,String parentsname,String question_class,String parentsavatar,String news_id,
                                   String content,String audio,String pic,String answer_uid){
        HashMap<String,Object> parp = buildCommonParams();
        parp.put("mid",mid);
        parp.put("parentsname",parentsname);
        parp.put("parentsavatar",parentsavatar);
        parp.put("question_class",question_class);
        if(answer_uid!=null)
            parp.put("answer_uid",answer_uid);
        if(news_id!=null)
            parp.put("news_id",news_id);
        parp.put("content",content);
        if(audio!=null)
            parp.put("audio",audio);
        if(pic!=null)
            parp.put("pic",pic);
        return NetworkUtil.request("http://uerb.net/pmobile.php?s=/VideoCom/addComment", parp);

    }
    public  String listVideoComments(String parentsId,String parentsPWD,String videoId){
        HashMap<String,Object> parp = buildCommonParams();
        parp.put("videoid",videoId);
        return NetworkUtil.request("http://uerb.net/pmobile.php?s=/VideoCom/listComment", parp);

    }
    /**
     * Paging form of listVideoComments: the same videoid plus min_id.
     */
    public  String moreVideoComments(String parentsId,String parentsPWD,String videoId,String minId){
        HashMap<String,Object> parp = buildCommonParams();
        parp.put("videoid",videoId);
        parp.put("min_id",minId);
        return NetworkUtil.request("http://uerb.net/pmobile.php?s=/VideoCom/moreComment", parp);

    }
    public  String getExpertInfo(String parentsId,String parentsPWD,String expertid){
        HashMap<String,Object> parp = buildCommonParams();
        parp.put("expertid",expertid);
        return NetworkUtil.request("http://uerb.net/pmobile.php?s=/Question/expertinfo", parp);

    }
    /**
     * Paging form of getExpertInfo, with the last question id under question_id.
     */
    public  String getExpertInfoMore(String parentsId,String parentsPWD,String expertid,String questionId){
        HashMap<String,Object> parp = buildCommonParams();
        parp.put("expertid",expertid);
        parp.put("question_id",questionId);
        return NetworkUtil.request("http://uerb.net/pmobile.php?s=/Question/expertinfomore", parp);

    }
    public  String getStoryClassList(String parentsId,String parentsPWD){
        HashMap<String,Object> parp = buildCommonParams();
        return NetworkUtil.request("http://uerb.net/pmobile.php?s=/Story/StoryClasslist", parp);
    }
    public  String listStories(String parentsId,String parentsPWD,String class_id){
        HashMap<String,Object> parp = buildCommonParams();
        parp.put("class_id",class_id);
        return NetworkUtil.request("http://uerb.net/pmobile.php?s=/Story/listStory", parp);

    }
    /**
     * Paging form of listStories, adding min_id to class_id.
     */
    public  String moreStories(String parentsId,String parentsPWD,String class_id,String min_id){
        HashMap<String,Object> parp = buildCommonParams();
        parp.put("class_id",class_id);
        parp.put("min_id",min_id);
        return NetworkUtil.request("http://uerb.net/pmobile.php?s=/Story/morelistStory", parp);

    }
    /**
     * Builds its map from the arguments, so nursery id, child id and language are not sent. audio
     * is left out when null.
     */
    public  String addStory(String parentsId,String parentsPWD,String story_id,String audio){
        HashMap<String,Object> parp = new HashMap<>();
        parp.put("parentsid",parentsId);
        parp.put("parentspwd",parentsPWD);
        parp.put("story_id",story_id);
        if(audio!=null)
            parp.put("audio",audio);
        return NetworkUtil.request("http://uerb.net/pmobile.php?s=/Story/addStory", parp);

    }
    public  String getMyStoryList(String parentsId,String parentsPWD){
        HashMap<String,Object> parp = buildCommonParams();
        return NetworkUtil.request("http://uerb.net/pmobile.php?s=/Story/MyStoryList", parp);
    }
    /**
     * Unlike getMyStoryList, this paging call builds its map from the arguments. It sends no
     * nursery or child id, only the credentials, min_id and language.
     */
    public  String getMyStoryListMore(String parentsId,String parentsPWD,String min_id){
        HashMap<String,Object> parp = new HashMap<>();
        parp.put("parentsid",parentsId);
        parp.put("parentspwd",parentsPWD);
        parp.put("min_id",min_id);
        parp.put("language",language);
        return NetworkUtil.request("http://uerb.net/pmobile.php?s=/Story/MyStoryListMore", parp);

    }
    /**
     * Credentials come from the arguments; only language is added.
     */
    public  String getGrowthClassList(String parentsId,String parentsPWD){
        HashMap<String,Object> parp = new HashMap<>();
        parp.put("parentsid",parentsId);
        parp.put("parentspwd",parentsPWD);
        parp.put("language",language);
        return NetworkUtil.request("http://uerb.net/pmobile.php?s=/GrowthEvaluation/ClassList", parp);
    }
    /**
     * nurseryid is read from loginPrefs on every call rather than through the static cache. It
     * therefore follows the preference even while the cache still holds an older value.
     */
    public  String getStoryParentTop(String parentsId,String parentsPWD){
        HashMap<String,Object> parp = new HashMap<>();
        parp.put("parentsid",parentsId);
        parp.put("parentspwd",parentsPWD);
        parp.put("language",language);
        parp.put("nurseryid",PrefsHolder.loginPrefs.getString("nurseryid",""));
        return NetworkUtil.request("http://uerb.net/pmobile.php?s=/Story/StoryParentTop/",parp);
    }
    /**
     * Everything except language comes from the arguments, including class and nursery ids.
     */
    public  String getAssessList(String parentsId,String parentsPWD,String classId,String nurseryid){
        HashMap<String,Object> parp = new HashMap<>();
        parp.put("parentsid",parentsId);
        parp.put("parentspwd",parentsPWD);
        parp.put("classid",classId);
        parp.put("nurseryid",nurseryid);
        parp.put("language",language);
        return NetworkUtil.request("http://uerb.net/pmobile.php?s=/Assess/assesslist/",parp);
    }

    /**
     * These static caches belong to this class alone, separate from FamilyApi's. They are filled
     * on first use and reset only by logout below. No class id is cached here.
     */
    private static String cachedParentsId = null;
    private static String cachedParentsPwd = null;
    private static String cachedChildId = null;
    private static String cachedNurseryId = null;

    /** Drops the cached login (as FamilyApi.logout does): after logging out and after a password change. */
    public static void logout(){
        cachedParentsId = null;
        cachedParentsPwd = null;
        cachedChildId = null;
        cachedNurseryId = null;
    }

    private static String getParentsId(){
        // The check is for null, not for emptiness. A missing preference caches "", and that ""
        // stays until logout even if a login is saved later; FamilyApi re-reads in that case.
        if(cachedParentsId == null){
            cachedParentsId = PrefsHolder.loginPrefs.getString("parentsid","");
        }
        return cachedParentsId;
    }
    private static String getParentsPwd(){
        if(cachedParentsPwd == null){
            cachedParentsPwd = PrefsHolder.loginPrefs.getString("parentspwd","");
        }
        return cachedParentsPwd;
    }
    private static String getChildId(){
        if(cachedChildId == null){
            // An absent childrenid gives 0, which is cached as "0".
            cachedChildId = PrefsHolder.loginPrefs.getInt("childrenid",0)+"";
        }
        return cachedChildId;
    }
    private static String getNurseryId(){
        if(cachedNurseryId == null){
            cachedNurseryId = PrefsHolder.loginPrefs.getString("nurseryid","");
        }
        return cachedNurseryId;
    }
    /**
     * Returns a new map on each call, with values typed Object to match NetworkUtil.request.
     * Unlike FamilyApi's version, it sends no classid and uses the instance language instead of a
     * fixed one.
     */
    private HashMap<String, Object> buildCommonParams() {
        HashMap<String,Object> params = new HashMap<>();
        params.put("parentsid",getParentsId());
        params.put("parentspwd",getParentsPwd());
        params.put("nurseryid",getNurseryId());
        params.put("childid",getChildId());
        params.put("language",language);
        return params;
    }


    /**
     * Runs synchronously: execute() blocks on the network and body().string() reads the whole
     * response into memory. It therefore throws IOException, and on Android must be called off the
     * main thread. All ids come from the arguments, and no language is sent.
     */
    public String getThemeStoryList(String parentsid, String parentspwd, String childid, String nurseryid) throws IOException {
        String json = OkHttpUtils.post()
                .url("http://uerb.net/pmobile.php?s=/ThemeStory/StoryList")
                .addParams("parentsid",parentsid)
                .addParams("parentspwd",parentspwd)
                .addParams("childid",childid)
                .addParams("nurseryid",nurseryid)
                .build().execute().body().string();
        return json;
    }
    /**
     * Same endpoint and keys as getThemeStoryList, adding min_id to fetch the next page.
     */
    public String getThemeStoryListMore(String parentsid, String parentspwd, String childid, String nurseryid,String min_id) throws IOException {
        String json = OkHttpUtils.post()
                .url("http://uerb.net/pmobile.php?s=/ThemeStory/StoryList")
                .addParams("parentsid",parentsid)
                .addParams("parentspwd",parentspwd)
                .addParams("childid",childid)
                .addParams("nurseryid",nurseryid)
                .addParams("min_id",min_id)
                .build().execute().body().string();
        return json;
    }
    /**
     * Enqueued asynchronously; the outcome reaches the callback, not the caller.
     */
    public void deleteThemeStory(String parentsid, String parentspwd, String nurseryid, String storyid, Callback callback) {
        OkHttpUtils.post()
                .url("http://uerb.net/pmobile.php?s=/ThemeStory/DeleteStory")
                .addParams("parentsid",parentsid)
                .addParams("parentspwd",parentspwd)
                .addParams("nurseryid",nurseryid)
                .addParams("storyid",storyid)
                .build().execute(callback);
    }
    /**
     * Sends only the credentials, with no language or nursery id.
     */
    public void getQuestionNewClassList(String parentsid, String parentspwd, Callback callback) {
        OkHttpUtils.post()
                .url("http://uerb.net/pmobile.php?s=/QuestionNew/question_class")
                .addParams("parentsid",parentsid)
                .addParams("parentspwd",parentspwd)
                .build().execute(callback);
    }
    /**
     * Synchronous like getThemeStoryList: it blocks until the whole body has been read and throws
     * IOException on failure.
     */
    public String getQuestionNewList(String parentsid, String parentspwd, String nurseryid, String class_id) throws IOException {
        String json = OkHttpUtils.post()
                .url("http://uerb.net/pmobile.php?s=/QuestionNew/questionlist")
                .addParams("parentsid",parentsid)
                .addParams("parentspwd",parentspwd)
                .addParams("nurseryid",nurseryid)
                .addParams("class_id",class_id)
                .build().execute().body().string();
        return json;
    }
    /**
     * Asynchronous counterpart of getQuestionNewList on the same endpoint, with min_id added for
     * paging.
     */
    public void getQuestionNewListMore(String parentsid, String parentspwd, String nurseryid,String class_id,String minid, Callback callback) {
        OkHttpUtils.post()
                .url("http://uerb.net/pmobile.php?s=/QuestionNew/questionlist")
                .addParams("parentsid",parentsid)
                .addParams("parentspwd",parentspwd)
                .addParams("nurseryid",nurseryid)
                .addParams("class_id",class_id)
                .addParams("min_id",minid)
                .build().execute(callback);
    }
    /**
     * question_id selects the question whose answers are listed, within the given nursery and
     * class.
     */
    public void getQuestionNewAnswers(String parentsid, String parentspwd, String nurseryid, String class_id,String question_id, Callback callback) {
        OkHttpUtils.post()
                .url("http://uerb.net/pmobile.php?s=/QuestionNew/answerlist")
                .addParams("parentsid",parentsid)
                .addParams("parentspwd",parentspwd)
                .addParams("nurseryid",nurseryid)
                .addParams("class_id",class_id)
                .addParams("question_id",question_id)
                .build().execute(callback);
    }
    /**
     * Posts the answer text with the same ids as getQuestionNewAnswers. FamilyApi.deleteAnswer
     * removes an answer by its answer_id.
     */
    public void addQuestionNewAnswer(String parentsid, String parentspwd, String nurseryid,String class_id, String question_id, String answer_content, Callback callback) {
        OkHttpUtils.post()
                .url("http://uerb.net/pmobile.php?s=/QuestionNew/answer_add")
                .addParams("parentsid",parentsid)
                .addParams("parentspwd",parentspwd)
                .addParams("nurseryid",nurseryid)
                .addParams("class_id",class_id)
                .addParams("question_id",question_id)
                .addParams("answer_content",answer_content)
                .build().execute(callback);
    }
    /**
     * The log line carries the ids but not the password.
     */
    public void getNutritionList(String parentsid, String parentspwd, String nurseryid, Callback callback) {
        Logger.d("parentsid: "+ parentsid+"nurseryid: "+nurseryid);
        OkHttpUtils.post()
                .url("http://uerb.net/pmobile.php?s=Food/NutritionList")
                .addParams("parentsid",parentsid)
                .addParams("parentspwd",parentspwd)
                .addParams("nurseryid",nurseryid)
                .build().execute(callback);
    }

    /**
     * client_id is passed through unchanged along with the caller's credentials; the server's
     * answer reaches the callback.
     */
    public void getAuthCode(String parentsid,String parentspwd,String client_id,Callback callback){
        OkHttpUtils.post()
                .url("http://uerb.net/pmobile.php?s=/Oauth/MGetAuthCode")//获取权限的接口
                .addParams("parentsid",parentsid)
                .addParams("parentspwd",parentspwd)
                .addParams("client_id",client_id)
                .build().execute(callback);
    }


    /**
     * Asynchronous request built from the arguments plus the instance language.
     */
    public void getStoryInfo(String parentsId, String parentsPWD,String story_id,Callback callback){
        OkHttpUtils.post()
                .url("http://uerb.net/pmobile.php?s=/Story/StoryInfo")
                .addParams("parentsid",parentsId)
                .addParams("parentspwd",parentsPWD)
                .addParams("story_id",story_id)
                .addParams("language",language)
                .build().execute(callback);
    }
    /**
     * The rating is sent under the key number_id. Both the story id and its parent story id go
     * into the same form.
     */
    public void addStoryRating(String parentsId, String parentsPWD, String storyId, String storyParentId, String rateScore,Callback callback){
        HashMap<String,String> parp = new HashMap<>();
        parp.put("parentsid",parentsId);
        parp.put("parentspwd",parentsPWD);
        parp.put("story_id",storyId);
        parp.put("story_parent_id",storyParentId);
        parp.put("number_id",rateScore);
        parp.put("language",language);
        OkHttpUtils.post()
                .url("http://uerb.net/pmobile.php?s=/Story/addStoryXing/")
                .params(parp)
                .build().execute(callback);
    }

    /**
     * Credentials and ids come from the static cache. Only minid[0] is used, and with no vararg
     * the minid key is omitted.
     */
    public void getHealthData(Callback callback,String ...minid) throws Exception{
        HashMap<String,String> params = new HashMap<>();
        params.put("parentsid",getParentsId());
        params.put("parentspwd",getParentsPwd());
        params.put("childid",getChildId());
        params.put("nurseryid",getNurseryId());
        if(minid.length!=0){
            params.put("minid",minid[0]);
        }
        OkHttpUtils.post()
                .url("http://uerb.net/pmobile.php?s=/Health/health_data")
                .params(params)
                .build().execute(callback);
    }
    /**
     * Sends the same cached fields as getHealthData plus healthid.
     */
    public void getHealthDetail(String healthId,Callback callback) throws Exception{
        HashMap<String,String> params = new HashMap<>();
        params.put("parentsid",getParentsId());
        params.put("parentspwd",getParentsPwd());
        params.put("childid",getChildId());
        params.put("nurseryid",getNurseryId());
        params.put("healthid",healthId);
        // log a copy without the password
        HashMap<String,String> logged = new HashMap<>(params);
        // The removal works on the copy, so params keeps the password for the request while the
        // log shows every other field.
        logged.remove("parentspwd");
        Logger.d(logged.toString());
        OkHttpUtils.post()
                .url("http://uerb.net/pmobile.php?s=/Health/health_detail")
                .params(params)
                .build().execute(callback);
    }

}
