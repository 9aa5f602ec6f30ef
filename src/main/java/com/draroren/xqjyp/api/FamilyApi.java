/*
 * Builds and sends the family-side requests of the app through OkHttpUtils. Each request runs
 * asynchronously and reports to the caller's Callback. Most requests start from buildCommonParams,
 * which fills the login fields from five static caches and then adds endpoint-specific keys on
 * top. Those caches are loaded lazily from PrefsHolder.loginPrefs, shared by every instance, and
 * kept until logout clears them. A new login therefore has to be followed by logout, or the
 * previous ids keep being sent. Where a request is logged, a copy of the map is made and the
 * password is stripped from the copy.
 */
package com.draroren.xqjyp.api;

import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.google.gson.Gson;
import com.draroren.xqjyp.prefs.PrefsHolder;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.HashMap;

public class FamilyApi {

    /**
     * Static caches shared by all instances. Null or empty counts as "not loaded yet", so the
     * matching getter re-reads the preference on its next call.
     */
    private static String cachedParentsId = null;
    private static String cachedParentsPwd = null;
    private static String cachedNurseryId = null;
    private static String cachedChildId = null;
    private static String cachedClassId = null;

     public static String getParentsId(){
        // TextUtils.isEmpty treats both null and "" as a miss. When the preference is absent, ""
        // is returned but never sticks, so each call reads loginPrefs again until a value is
        // stored.
        if(!TextUtils.isEmpty(cachedParentsId)){
            return cachedParentsId;
        }
        cachedParentsId = PrefsHolder.loginPrefs.getString("parentsid","");
        return cachedParentsId;
    }
    public static String getParentsPwd(){
        if(!TextUtils.isEmpty(cachedParentsPwd)){
            return cachedParentsPwd;
        }
        cachedParentsPwd = PrefsHolder.loginPrefs.getString("parentspwd","");
        return cachedParentsPwd;
    }
    public static String getChildId(){
        if(!TextUtils.isEmpty(cachedChildId)){
            return cachedChildId;
        }
        // The preference is an int, so the string can't be empty. A missing key gives 0, which
        // becomes "0" and stays cached until logout; a stored 17 becomes "17".
        cachedChildId = PrefsHolder.loginPrefs.getInt("childrenid",0)+"";
        return cachedChildId;
    }
    public static String getNurseryId(){
        if(!TextUtils.isEmpty(cachedNurseryId)){
            return cachedNurseryId;
        }
        cachedNurseryId = PrefsHolder.loginPrefs.getString("nurseryid","");
        return cachedNurseryId;
    }
    public static String getClassId(){
        if(!TextUtils.isEmpty(cachedClassId)){
            return cachedClassId;
        }
        // Same int-to-string rule as getChildId: an absent classid caches "0".
        cachedClassId = PrefsHolder.loginPrefs.getInt("classid",0)+"";
        return cachedClassId;
    }
    /**
     * Only the static caches are cleared; loginPrefs is left untouched, so the next getter call
     * reloads whatever the preferences hold at that time. ParentApi keeps separate caches, which
     * only its own logout resets.
     */
    public static void logout() {
        Logger.d("退出了!");
        cachedParentsId = null;
        cachedParentsPwd = null;
        cachedNurseryId = null;
        cachedChildId = null;
        cachedClassId = null;
    }
    /**
     * Returns a new map on every call, so callers can add or override keys without affecting other
     * requests. Language is fixed to "zh" here, whereas ParentApi sends the language its instance
     * was built with.
     */
    public static HashMap<String, String> buildCommonParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("parentsid", getParentsId());
        params.put("parentspwd", getParentsPwd());
        params.put("nurseryid", getNurseryId());
        params.put("childid", getChildId());
        params.put("classid", getClassId());
        params.put("language", "zh");
        return params;
    }

    /**
     * A GET carrying only the device id as a query parameter; no login fields are added.
     */
    public void getEnvironmentRecord(String deviceId, Callback callback) {
        OkHttpUtils.get()
                .url("http://uerb.net/iot.php?s=/Record/GetEnvironmentRecord")
                .addParams("deviceId",deviceId)
                .build().execute(callback);
    }

    public void getTypeList(Callback callback) {
        OkHttpUtils.post()
                .url("http://uerb.net/pmobile.php?s=/Dywebsite/type_list")
                .build().execute(callback);
    }
    /**
     * Asks for 20 entries per call. With no minId the minid key is left out; otherwise only
     * minId[0] is sent and any further varargs are ignored.
     */
    public void getWebsiteList(String typeId, Callback callback,String ...minId) {
        HashMap<String,String> params = new HashMap<>();
        params.put("size","20");
        params.put("typeid",typeId);
        if(minId.length>0){
            params.put("minid",minId[0]);
        }
        Logger.d(params);
        OkHttpUtils.post()
                .url("http://uerb.net/pmobile.php?s=/Dywebsite/website_list")
                .params(params)
                .build().execute(callback);
    }

    public void getLeaveList(String time, Callback callback) {

        // The month string is passed through as given, with no format check here.
        HashMap<String,String> params = buildCommonParams();
        params.put("month",time);
        OkHttpUtils.post()
                .url("http://uerb.net/pmobile.php?s=/Childleave/leavelist")
                .params(params)
                .build().execute(callback);

    }


    public void getLeaveDetail(String leaveId,Callback callback){
        HashMap<String,String> params = buildCommonParams();
        params.put("leave_id",leaveId);
        // log a copy without the password
        HashMap<String,String> logged = new HashMap<>(params);
        // The key is removed from the copy, not from params, so the request still carries the
        // password. Logging params directly would write the password to the log.
        logged.remove("parentspwd");
        Logger.d(logged);
        OkHttpUtils.post()
                .url("http://uerb.net/pmobile.php?s=/Childleave/leave_detail")
                .params(params)
                .build().execute(callback);
    }

    public void getLeaveTypes(Callback callback) {
        HashMap<String,String> params = buildCommonParams();
        OkHttpUtils.post()
                .url("http://uerb.net/pmobile.php?s=/Childleave/type")
                .params(params)
                .build().execute(callback);
    }

    /**
     * The caller's raw map is merged after the common fields. A caller key such as childid
     * therefore replaces the cached value, for this request only.
     */
    public void addChildLeave(HashMap params, Callback callback) {
        HashMap<String,String> common_params = buildCommonParams();
        common_params.putAll(params);
        // log a copy without the password
        HashMap<String,String> logged = new HashMap<>(common_params);
        logged.remove("parentspwd");
        Logger.d(new Gson().toJson(logged));
        OkHttpUtils.post()
                .url("http://uerb.net/pmobile.php?s=/Childleave/childleave")
                .params(common_params)
                .build().execute(callback);
    }

    /**
     * Here the leave id goes under the key id, while getLeaveDetail sends it as leave_id.
     */
    public void revokeLeave(String leaveId, Callback callback) {
        HashMap<String,String> params = buildCommonParams();
        params.put("id",leaveId);
        OkHttpUtils.post()
                .url("http://uerb.net/pmobile.php?s=/Childleave/revoke_leave")
                .params(params)
                .build().execute(callback);
    }

    public void getChildCard(Callback callback) {
        HashMap<String,String> params = buildCommonParams();
        OkHttpUtils.post()
                .url("http://uerb.net/pmobile.php?s=/Member/child_card")
                .params(params)
                .build().execute(callback);
    }

    /**
     * Adds the card number and type to the common fields; no check is made on either value here.
     */
    public void addCard(String cardNumber, String cardType,Callback callback) {
        HashMap<String,String> params = buildCommonParams();
        params.put("card_number",cardNumber);
        params.put("card_type",cardType);
        OkHttpUtils.post()
                .url("http://uerb.net/pmobile.php?s=/Member/card_add")
                .params(params)
                .build().execute(callback);
    }
    public void deleteCard(String cardNumber,Callback callback) {
        HashMap<String,String> params = buildCommonParams();
        params.put("card_number",cardNumber);
        OkHttpUtils.post()
                .url("http://uerb.net/pmobile.php?s=/Member/card_del")
                .params(params)
                .build().execute(callback);
    }

    /**
     * Posts the common login fields plus the answer id as answer_id.
     */
    public void deleteAnswer(String answerId, Callback callback) {
        HashMap<String, String> params = buildCommonParams();
        params.put("answer_id",answerId);
        OkHttpUtils.post()
                .url("http://uerb.net/pmobile.php?s=/QuestionNew/answer_delete")
                .params(params)
                .build().execute(callback);
    }

    /**
     * othersid picks whose stories are listed; the login fields still come from the cache.
     */
    public void getThisParentStoryList(String othersid, Callback callback) {
        HashMap<String, String> params = buildCommonParams();
        params.put("othersid",othersid);
        OkHttpUtils.post()
                .url("http://uerb.net/pmobile.php?s=/Story/ThisParentStoryList/")
                .params(params)
                .build().execute(callback);
    }
    /**
     * Paging form of getThisParentStoryList: the same keys plus min_id.
     */
    public void getThisParentStoryListMore(String othersid, String min_id, Callback callback) {
        HashMap<String, String> params = buildCommonParams();
        params.put("othersid",othersid);
        params.put("min_id",min_id);
        OkHttpUtils.post()
                .url("http://uerb.net/pmobile.php?s=/Story/ThisParentStoryListMore/")
                .params(params)
                .build().execute(callback);
    }
}
