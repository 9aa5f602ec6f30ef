// Small replacement for the okhttputils library: a built request, run synchronously or with a callback.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final Request request;
    private Call call;

    public RequestCall(Request request) {
        this.request = request;
    }

    public Call getCall() {
        if (call == null) {
            call = OkHttpUtils.getInstance().getOkHttpClient().newCall(request);
        }
        return call;
    }

    /** No builder sets a request id here, so every callback sees 0. */
    public int getId() {
        return 0;
    }

    public Response execute() throws IOException {
        return getCall().execute();
    }

    public void execute(Callback callback) {
        callback.onBefore(request, getId());
        OkHttpUtils.getInstance().execute(this, callback);
    }
}
