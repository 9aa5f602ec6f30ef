/*
 * Sends requests for login, registration, the main page, modules, teachers, attendance, feedback,
 * member and child profiles, and the Cp calls. Most methods put the parent's id and password plus
 * the constructor's language into a map and return the string from NetworkUtil.request. The four
 * Callback methods post through OkHttpUtils instead and read child and nursery ids from
 * PrefsHolder.loginPrefs. login alone runs a blocking OkHttp call and reads the body itself
 * through readStream. Three methods first pass their map through logRequest, which writes it to
 * the Android log with the password removed.
 */
package com.draroren.xqjyp.api;

import android.util.Log;

import com.draroren.xqjyp.prefs.PrefsHolder;
import com.draroren.xqjyp.util.NetworkUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class KindergartenNetApi {
    /**
     * Language code sent as the language parameter on every request of this instance.
     */
    private String language;
    public KindergartenNetApi(String language)
    {
        this.language =  language;
    }
    /**
     * Needs the nursery id besides the credentials; the server's reply is returned unparsed.
     */
    public String getAppModules(String parentsId, String parentsPWD, String nurseryId){
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("parentsid", parentsId);
        params.put("parentspwd", parentsPWD);
        params.put("nurseryid", nurseryId);
        params.put("language", language);
        return NetworkUtil.request("http://school.example/pmobile.php?s=/Login/appmodule", params);
    }
    /**
     * Authenticates by parent id under parentsid, whereas login sends a name under parentsemail.
     * Both return the raw reply text.
     */
    public String userLogin(String parentsId, String parentsPWD){
        HashMap<String, Object> parp = new HashMap<String, Object>();
        parp.put("parentsid", parentsId);
        parp.put("parentspwd", parentsPWD);
        parp.put("language",language);
        return NetworkUtil.request("http://school.example/pmobile.php?s=Login/user_login", parp);
    }

    /**
     * nurseryid goes through string concatenation, so a null argument is sent as the text null
     * rather than being omitted.
     */
    public String getChildAttendanceDetail(String parentsId, String parentsPWD, int childId, String nurseryid, String attendtime)
    {
        HashMap<String, Object> para = new HashMap<String, Object>();
        para.put("parentsid", parentsId);
        para.put("parentspwd", parentsPWD);
        para.put("childid", "" + childId);
        para.put("nurseryid", "" + nurseryid);
        para.put("attendtime", attendtime);
        para.put("language",language);
        return NetworkUtil.request("http://school.example/pmobile.php?s=/Attendance/attendetail_822/", para);
    }

    /**
     * The r parameter carries a fresh Math.random() value, so two calls practically never send
     * identical parameter sets.
     */
    public String getMainPage(String parentsId, String parentsPWD){
        HashMap<String, Object> para = new HashMap<String, Object>();
        para.put("parentsid", parentsId);
        para.put("parentspwd", parentsPWD);
        para.put("r", "" + Math.random());
        para.put("language",language);
        return NetworkUtil.request("http://school.example/pmobile.php?s=/Main/main/", para);
    }

    /**
     * Only the child id narrows this request beyond the credentials.
     */
    public String getTeacherList(String parentsId, String parentsPWD, int childid)
    {
        HashMap<String, Object> parp = new HashMap<String, Object>();
        parp.put("parentsid", parentsId);
        parp.put("parentspwd", parentsPWD);
        parp.put("childid", "" + childid);
        parp.put("language",language);
        return NetworkUtil.request("http://school.example/pmobile.php?s=/Teacher/teacherlist_30", parp);
    }

    /**
     * Unlike the rest of the class, this call runs synchronously through OkHttp and throws
     * IOException on network failure. On Android it must therefore run off the main thread, where
     * blocking network calls are refused. The account name is sent under the key parentsemail.
     */
    public String login(String parentsName, String parentsPWD) throws IOException {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("parentsemail", parentsName);
        params.put("parentspwd", parentsPWD);
        params.put("language",language);
        // the password is left out of the logged parameters
        HashMap<String, String> logged = new HashMap<String, String>(params);
        logged.remove("parentspwd");
        // Writes the endpoint followed by the password-free map's toString, so the log still shows
        // the account and language used.
        com.orhanobut.logger.Logger.d("http://school.example/pmobile.php?s=/Login/login/" + logged);
        Response response = OkHttpUtils.post()
                .url("http://school.example/pmobile.php?s=/Login/login/")
                .params(params)
                .build()
                .execute();
        // The whole body is read into a string before close releases the response. The status code
        // is not inspected, so an error response's body is returned like any other.
        ResponseBody body = response.body();
        String bodyInfo = readStream(body.byteStream());
        body.close();
        return bodyInfo;
    }

    /**
     * Copies the stream in 4096-byte chunks until read returns -1, then decodes all collected
     * bytes once as UTF-8. Decoding at the end instead of per chunk keeps multi-byte characters
     * that straddle a chunk boundary intact. The stream is not closed here, and an empty stream
     * yields an empty string.
     */
    public String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) != -1;) {
            out.write(b, 0, n);
        }
        return out.toString("UTF-8");

    }


    /**
     * classid is passed through as a string, while isOpen is turned into decimal digits.
     */
    public String submitFeedback(String parentsId, String parentsPWD, String classid, String content, int isOpen)
    {
        HashMap<String, Object> parp = new HashMap<String, Object>();
        parp.put("parentsid", parentsId);
        parp.put("parentspwd", parentsPWD);
        parp.put("classid", classid);
        parp.put("content",content);
        parp.put("is_open",""+isOpen);
        parp.put("language",language);
        return NetworkUtil.request("http://school.example/pmobile.php?s=/Feedback/feedback/", parp);
    }

    /**
     * Carries only the content text beside credentials and language; there is no class or openness
     * flag.
     */
    public String submitAppFeedback(String parentsId, String parentsPWD, String content)
    {
        HashMap<String, Object> parp = new HashMap<String, Object>();
        parp.put("parentsid", parentsId);
        parp.put("parentspwd", parentsPWD);
        parp.put("content",content);
        parp.put("language",language);
        return NetworkUtil.request("http://school.example/pmobile.php?s=/Feedback/APPfeedback/", parp);
    }

    /**
     * The current password appears twice: as parentspwd with the credentials and as oldpass beside
     * newpass.
     */
    public String modifyPassword(String parentsId, String parentsPWD, String oldPass, String newPass)
    {
        HashMap<String, Object> parp = new HashMap<String, Object>();
        parp.put("parentsid", parentsId);
        parp.put("parentspwd", parentsPWD);
        parp.put("oldpass",oldPass);
        parp.put("newpass",newPass);
        parp.put("language",language);
        return NetworkUtil.request("http://school.example/pmobile.php?s=/Person/modifypassword", parp);
    }

    /**
     * Takes no parent id. The account is identified by the phone number sent under parentstel,
     * with the name and password.
     */
    public String registerParent(String parentstel, String parentspwd, String parentsname){
        HashMap<String, Object> parp = new HashMap<String, Object>();
        parp.put("parentstel", parentstel);
        parp.put("parentspwd", parentspwd);
        parp.put("parentsname",parentsname);
        parp.put("language",language);
        return NetworkUtil.request("http://school.example/pmobile.php?s=/Register/register", parp);
    }

    /**
     * Logs before sending, so an entry is written even when the request then fails.
     */
    public String getMemberInfo(String parentsId, String parentsPWD)
    {
        HashMap<String, Object> parp = new HashMap<String, Object>();
        parp.put("parentsid", parentsId);
        parp.put("parentspwd", parentsPWD);
        parp.put("language",language);
        logRequest("http://school.example/pmobile.php?s=/Member/MemberInfo", parp);
        return NetworkUtil.request("http://school.example/pmobile.php?s=/Member/MemberInfo", parp);
    }
    /**
     * All four profile fields are sent together on every call, each exactly as passed.
     */
    public String editMember(String parentsId, String parentsPWD, String name, String sex, String weixin, String email)
    {
        HashMap<String, Object> parp = new HashMap<String, Object>();
        parp.put("parentsid", parentsId);
        parp.put("parentspwd", parentsPWD);
        parp.put("name", name);
        parp.put("sex", sex);
        parp.put("weixin",weixin);
        parp.put("email", email);
        parp.put("language",language);
        return NetworkUtil.request("http://school.example/pmobile.php?s=/Member/EditMember", parp);
    }
    /**
     * Needs the nursery id besides the credentials; avatar is sent as a string.
     */
    public String editAvatar(String parentsId, String parentsPWD, String nurseryId, String avatar){
        HashMap<String, Object> parp = new HashMap<String, Object>();
        parp.put("parentsid", parentsId);
        parp.put("parentspwd", parentsPWD);
        parp.put("nurseryid", nurseryId);
        parp.put("avatar", avatar);
        parp.put("language",language);
        return NetworkUtil.request("http://school.example/pmobile.php?s=/Member/EditAvatar", parp);
    }

    /**
     * Takes the child id as a string here, while several other methods take an int.
     */
    public String getChildInfo(String parentsId, String parentsPWD, String childid){
        HashMap<String, Object> parp = new HashMap<String, Object>();
        parp.put("parentsid", parentsId);
        parp.put("parentspwd", parentsPWD);
        parp.put("childid", childid);
        parp.put("language",language);
        // Only the logged copy loses the password; parp itself still carries it into the request.
        logRequest("http://school.example/pmobile.php?s=/Member/ChildInfo", parp);
        return NetworkUtil.request("http://school.example/pmobile.php?s=/Member/ChildInfo", parp);
    }

    /**
     * cardNo and cardType travel under the keys card_number and card_type, and the map is logged
     * before sending.
     */
    public String editChild(String parentsId, String parentsPWD, String childid, String relationid, String name, String sex, String birthday,
                            String cardNo, String cardType){
        HashMap<String, Object> parp = new HashMap<String, Object>();
        parp.put("parentsid", parentsId);
        parp.put("parentspwd", parentsPWD);
        parp.put("childid", childid);
        parp.put("relationid", relationid);
        parp.put("name", name);
        parp.put("sex", sex);
        parp.put("birthday", birthday);
        parp.put("card_number", cardNo);
        parp.put("language",language);
        parp.put("card_type", cardType);
        logRequest("http://school.example/pmobile.php?s=/Member/EditChild", parp);
        return NetworkUtil.request("http://school.example/pmobile.php?s=/Member/EditChild", parp);
    }
    /**
     * Same shape as editAvatar, with childid added to address the child rather than the parent.
     */
    public String editChildAvatar(String parentsId, String parentsPWD, String nurseryId, String childid, String avatar)
    {
        HashMap<String, Object> parp = new HashMap<String, Object>();
        parp.put("parentsid", parentsId);
        parp.put("parentspwd", parentsPWD);
        parp.put("nurseryid", nurseryId);
        parp.put("childid", childid);
        parp.put("avatar", avatar);
        parp.put("language",language);
        return NetworkUtil.request("http://school.example/pmobile.php?s=/Member/EditChildAvatar", parp);
    }


    /**
     * time is a long sent as decimal digits; the method converts no units, so the server receives
     * whatever scale the caller used.
     */
    public String getChildAttendance(String parentsId, String parentsPWD, String nurseryId, String childid, long time){
        HashMap<String, Object> parp = new HashMap<String, Object>();
        parp.put("parentsid", parentsId);
        parp.put("parentspwd", parentsPWD);
        parp.put("nurseryid", nurseryId);
        parp.put("childid", childid);
        parp.put("time", ""+time);
        parp.put("language",language);
        return NetworkUtil.request("http://school.example/pmobile.php?s=/Attendance/Child", parp);
    }

    /**
     * Asynchronous: the reply goes to the callback. The child and nursery ids come from stored
     * login data, defaulting to 0 and an empty string.
     */
    public void getRelationClasses(String parentsId, String parentsPWD, Callback callback)
    {
        HashMap<String, String> parp = new HashMap<String, String>();
        parp.put("parentsid", parentsId);
        parp.put("parentspwd", parentsPWD);
        parp.put("childid",""+ PrefsHolder.loginPrefs.getInt("childrenid", 0));
        parp.put("nurseryid", PrefsHolder.loginPrefs.getString("nurseryid",""));
        parp.put("language",language);
        OkHttpUtils.post().url("http://school.example/pmobile.php?s=/Member/relation_class").params(parp).build().execute(callback);
    }

    /**
     * Sends the target phone number and the int cprelation, as digits, with the stored child and
     * nursery ids.
     */
    public void requestCp(String parentsId, String parentsPWD, String parentstel, int cprelation, Callback callback)
    {
        HashMap<String, String> parp = new HashMap<String, String>();
        parp.put("parentsid", parentsId);
        parp.put("parentspwd", parentsPWD);
        parp.put("parentstel", parentstel);
        parp.put("cprelation", "" + cprelation);
        parp.put("childid",""+PrefsHolder.loginPrefs.getInt("childrenid", 0));
        parp.put("nurseryid", PrefsHolder.loginPrefs.getString("nurseryid",""));
        parp.put("language",language);
        OkHttpUtils.post().url("http://school.example/pmobile.php?s=/Member/request").params(parp).build().execute(callback);
    }

    /**
     * Needs only credentials; the child and nursery come from stored login data.
     */
    public void getChildCpList(String parentsId, String parentsPWD, Callback callback){
        HashMap<String, String> parp = new HashMap<String, String>();
        parp.put("parentsid", parentsId);
        parp.put("parentspwd", parentsPWD);
        parp.put("childid",""+PrefsHolder.loginPrefs.getInt("childrenid", 0));
        parp.put("nurseryid", PrefsHolder.loginPrefs.getString("nurseryid",""));
        parp.put("language",language);
        OkHttpUtils.post().url("http://school.example/pmobile.php?s=/Member/child_cp_list").params(parp).build().execute(callback);
    }

    /**
     * deleteId is sent as given under deleteid, next to the stored child and nursery ids.
     */
    public void deleteCp(String parentsId, String parentsPWD, String deleteId, Callback callback)
    {
        HashMap<String, String> parp = new HashMap<String, String>();
        parp.put("parentsid", parentsId);
        parp.put("parentspwd", parentsPWD);
        parp.put("deleteid", deleteId);
        parp.put("childid",""+PrefsHolder.loginPrefs.getInt("childrenid", 0));
        parp.put("nurseryid", PrefsHolder.loginPrefs.getString("nurseryid",""));
        parp.put("language",language);
        OkHttpUtils.post().url("http://school.example/pmobile.php?s=/Member/delete_cp").params(parp).build().execute(callback);
    }

    /**
     * Copies the map before removing parentspwd, so the caller's map keeps the password for the
     * real request. The raw HashMap type lets it accept maps of any value type.
     */
    private void logRequest(String url, HashMap parp)
    {
        // the password is left out of the log
        HashMap logged = new HashMap(parp);
        logged.remove("parentspwd");
        // The url and the password-free map are joined with four spaces and logged under the class
        // name as tag.
        Log.e("KindergartenNetApi",url + "    " + logged.toString());
    }

}
