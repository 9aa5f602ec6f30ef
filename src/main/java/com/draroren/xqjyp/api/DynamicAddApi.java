/*
 * Posts a new dynamic entry to the DynamicAdd endpoint through NetworkUtil.request and returns its
 * string result. Int arguments are sent as decimal strings. The child id comes from stored login
 * data, not from a parameter.
 */
package com.draroren.xqjyp.api;

import com.draroren.xqjyp.prefs.PrefsHolder;
import com.draroren.xqjyp.util.NetworkUtil;

import java.util.HashMap;

public class DynamicAddApi {
    private String language;
    public DynamicAddApi(String language){
        this.language = language;
    }
    public String addDynamic(String parentsId, String parentsPWD, String nurseryId, int typeId, int classId, int isOpen, String diary, String allpic)
    {
        HashMap<String, Object> parp = new HashMap<String, Object>();
        parp.put("parentsid", parentsId);
        parp.put("parentspwd", parentsPWD);
        parp.put("nurseryid", nurseryId);
        parp.put("typeid", "" + typeId);
        parp.put("classid", "" + classId);
        parp.put("is_open", "" + isOpen);
        // Falls back to 0 when no childrenid has been stored.
        parp.put("childid", "" + PrefsHolder.loginPrefs.getInt("childrenid", 0));
        parp.put("diary", diary);
        parp.put("allpic", allpic);
        parp.put("language",language);
        return NetworkUtil.request("http://school.example/pmobile.php?s=/Dynamic/DynamicAdd/", parp);
    }
}
