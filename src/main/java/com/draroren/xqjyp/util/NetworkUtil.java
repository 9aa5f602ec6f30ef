/*
 * Blocking form POSTs over one shared OkHttpClient, plus connectivity checks. request turns the
 * map into a form body and returns the response text, or null on any failure; post only forwards
 * to it. getNetworkType and getNetworkState both go through activeNetwork, so a missing
 * ConnectivityManager and a disconnected network both count as no connection.
 */
package com.draroren.xqjyp.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NetworkUtil {

    public static final int NETWORK_NONE = 0;
    private static final int NETWORK_WIFI = 1;
    private static final int NETWORK_MOBILE = 2;
    private static final int NETWORK_OTHER = 3;

    /**
     * A single client lets every request reuse the same connection pool and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Posts the parameters as a form to the url; blocks, so it must run off the main thread.
     * Returns the response body, or null when the request fails.
     */
    public static String request(String url, Map<String, ?> params) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                // Null values are dropped rather than sent as the text "null": {a=1, b=null} posts
                // only a=1.
                if (entry.getValue() != null) {
                    form.add(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        // try-with-resources closes the response, releasing its connection on every path.
        try (Response response = client.newCall(
                new Request.Builder().url(url).post(form.build()).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            return response.body().string();
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String post(String url, Map<String, ?> params) {
        return request(url, params);
    }

    /** NETWORK_NONE when there is no connection, else NETWORK_WIFI, NETWORK_MOBILE or NETWORK_OTHER. */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Wi-Fi gives 1 and mobile gives 2. Any other connected type, such as Ethernet, gives
        // NETWORK_OTHER (3).
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NETWORK_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NETWORK_MOBILE;
            default:
                return NETWORK_OTHER;
        }
    }

    /** 1 when connected, 0 when not. */
    public static int getNetworkState(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() ? 1 : 0;
    }

    private static NetworkInfo activeNetwork(Context context) {
        // The application context is used for the system service lookup, so no activity is kept.
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
