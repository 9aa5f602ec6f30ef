/*
 * Sends course requests to the parents server through OkHttpUtils POST calls and passes each
 * response to the caller's Callback instead of returning it. Both methods start from the shared
 * map built by FamilyApi.buildCommonParams.
 */
package com.draroren.xqjyp.api;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.HashMap;

public class CourseApiClient {

    public void loadCourses(Callback callback) {
        HashMap<String, String> params = FamilyApi.buildCommonParams();
        // Logs the common parameters before the course list request is built.
        com.orhanobut.logger.Logger.d(params);
        OkHttpUtils.post()
                .url("http://parents.example/pmobile.php?s=/Course/course")
                .params(params)
                .build()
                .execute(callback);
    }

    public void loadCourseDetails(String courseId, String courseClassId, String type, Callback callback) {
        // The three keys are added to the common map, so a common key with the same name would be
        // replaced by these values.
        HashMap<String, String> params = FamilyApi.buildCommonParams();
        params.put("courseid", courseId);
        params.put("course_classid", courseClassId);
        params.put("type", type);
        OkHttpUtils.post()
                .url("http://parents.example/pmobile.php?s=/Course/course_details")
                .params(params)
                .build()
                .execute(callback);
    }
}
