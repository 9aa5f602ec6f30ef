/*
 * Wraps the parents server's story list and activity endpoints, and returns whatever String
 * NetworkUtil.post gives back for each call. Every method builds a new form map holding parentsid,
 * parentspwd and the language chosen at construction, adds its own keys, and posts the map to one
 * fixed URL. Ints are sent as decimal text through "" concatenation, so a childId of 7 is sent as
 * "7".
 */
package com.draroren.xqjyp.api;

import com.draroren.xqjyp.util.NetworkUtil;

import java.util.HashMap;

public class ParentApiClient {
    /**
     * Set once by the constructor and sent as the language key on every request this client makes.
     */
    private String language;

    public ParentApiClient(String language) {
        this.language = language;
    }

    /**
     * Asks for a child's story list, keyed by childid.
     */
    public String loadStoryList(String parentsId, String parentsPWD,int childId){
        HashMap<String,Object> parp = new HashMap<>();
        parp.put("parentsid",parentsId);
        parp.put("parentspwd",parentsPWD);
        parp.put("childid",""+childId);
        parp.put("language",language);
        return NetworkUtil.post("http://parents.example/pmobile.php?s=/Storylist/storylist",parp);
    }

    /**
     * Same keys as loadStoryList plus id, sent to the loadmore endpoint; an id of 42 is sent as
     * "42".
     */
    public String loadMoreStories(String parentsId, String parentsPWD,int childId,int id){
        HashMap<String,Object> parp = new HashMap<>();
        parp.put("parentsid",parentsId);
        parp.put("parentspwd",parentsPWD);
        parp.put("childid",""+childId);
        parp.put("id",""+id);
        parp.put("language",language);
        return NetworkUtil.post("http://parents.example/pmobile.php?s=/Storylist/storylistloadmore",parp);
    }

    /**
     * Sends exactly the same keys as loadMoreStories, and only the endpoint differs.
     */
    public String deleteStory(String parentsId, String parentsPWD,int childId,int id){
        HashMap<String,Object> parp = new HashMap<>();
        parp.put("parentsid",parentsId);
        parp.put("parentspwd",parentsPWD);
        parp.put("childid",""+childId);
        parp.put("id",""+id);
        parp.put("language",language);
        return NetworkUtil.post("http://parents.example/pmobile.php?s=/Storylist/deletestory",parp);
    }

    /**
     * Requests the class-level list, which is identified by classid rather than by a child.
     */
    public String loadClassStories(String parentsId, String parentsPWD,int childId,int classId){
        HashMap<String,Object> parp = new HashMap<>();
        parp.put("parentsid",parentsId);
        parp.put("parentspwd",parentsPWD);
        parp.put("classid",""+classId);
        parp.put("language",language);
        return NetworkUtil.post("http://parents.example/pmobile.php?s=/Storylist/bjstorylist",parp);
    }

    /**
     * Same keys as loadClassStories plus id, posted to the class loadmore endpoint.
     */
    public String loadMoreClassStories(String parentsId, String parentsPWD,int childId,int classId,int id){
        HashMap<String,Object> parp = new HashMap<>();
        parp.put("parentsid",parentsId);
        parp.put("parentspwd",parentsPWD);
        parp.put("id",""+id);
        parp.put("classid",""+classId);
        parp.put("language",language);
        return NetworkUtil.post("http://parents.example/pmobile.php?s=/Storylist/bjstorylistloadmore",parp);
    }

    /**
     * Sends childid together with the story's sid.
     */
    public String addStoryToTree(String parentsId, String parentsPWD,int childId,int sId){
        HashMap<String,Object> parp = new HashMap<>();
        parp.put("parentsid",parentsId);
        parp.put("parentspwd",parentsPWD);
        parp.put("childid",""+childId);
        parp.put("sid",""+sId);
        parp.put("language",language);
        return NetworkUtil.post("http://parents.example/pmobile.php?s=/Storylist/addtotree",parp);
    }

    /**
     * parentsId is sent twice, once as parentsid and once as pid.
     */
    public String loadActivityList(String parentsId, String parentsPWD,String nurseryid){
        HashMap<String,Object> parp = new HashMap<>();
        parp.put("parentsid",parentsId);
        parp.put("parentspwd",parentsPWD);
        parp.put("nurseryid",nurseryid);
        parp.put("pid",parentsId);
        parp.put("language",language);
        return NetworkUtil.post("http://parents.example/pmobile.php?s=/Activity/activitylist",parp);
    }
    public String loadMoreActivities(String parentsId, String parentsPWD,String nurseryid,int id){
        HashMap<String,Object> parp = new HashMap<>();
        parp.put("parentsid",parentsId);
        parp.put("parentspwd",parentsPWD);
        // Concatenating with "" turns a null nurseryid into the text "null", while
        // loadActivityList puts the String in unchanged.
        parp.put("nurseryid",""+nurseryid);
        parp.put("id",""+id);
        parp.put("language",language);
        return NetworkUtil.post("http://parents.example/pmobile.php?s=/Activity/activitylistloadmore",parp);
    }
    /**
     * id, nurseryid, pid and childid are turned into text by concatenation, and childname and
     * phone are put in as given.
     */
    public String signUpForActivity(String parentsId, String parentsPWD,int id,String nurseryid,String pid,int childid,String childname,String phone){
        HashMap<String,Object> parp = new HashMap<>();
        parp.put("parentsid",parentsId);
        parp.put("parentspwd",parentsPWD);
        parp.put("id",""+id);
        parp.put("nurseryid",""+nurseryid);
        parp.put("pid",""+pid);
        parp.put("childid",""+childid);
        parp.put("childname",childname);
        parp.put("phone",phone);
        parp.put("language",language);
        return NetworkUtil.post("http://parents.example/pmobile.php?s=/Activity/baoming",parp);
    }
}
