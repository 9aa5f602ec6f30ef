/*
 * Logs OkHttp traffic one call at a time: intercept builds one text for the request, forwards the
 * call down the chain, then builds one for the response with the round-trip time, and hands each
 * text to LogHelper under its tag. The interceptor keeps the Builder itself rather than copying
 * its fields, so any setter called after build() changes later calls. The Level sets two switches,
 * headers and bodies, which the request and response parts share. Bodies are written out in full
 * only when their media type looks like text.
 */
package com.ihsanbal.logging;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.platform.Platform;
import okio.Buffer;

/**
 * Writes each request and its response through LogHelper, as much as the Level asks for. With
 * loggable(false) or Level.NONE requests pass through untouched.
 */
public class LoggingInterceptor implements Interceptor {
    private static final String DEFAULT_TAG = "LoggingI";
    /**
     * Upper limit on the response bytes peeked for the log: 1024 * 1024 = 1,048,576.
     */
    private static final long MAX_BODY = 1024 * 1024;

    private final Builder builder;

    private LoggingInterceptor(Builder builder) {
        this.builder = builder;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // isDebug starts false, so nothing is logged until loggable(true) has been called.
        if (!builder.isDebug || builder.level == Level.NONE) {
            return chain.proceed(request);
        }
        // BASIC turns on both switches, HEADERS only headers and BODY only bodies; for example,
        // BODY gives headers=false and bodies=true.
        boolean headers = builder.level == Level.BASIC || builder.level == Level.HEADERS;
        boolean bodies = builder.level == Level.BASIC || builder.level == Level.BODY;

        StringBuilder requestLog = new StringBuilder(request.method()).append(' ').append(request.url());
        if (headers) {
            appendHeaders(requestLog, request.headers());
        }
        RequestBody requestBody = request.body();
        if (bodies && requestBody != null) {
            requestLog.append('\n');
            if (isText(requestBody.contentType())) {
                Buffer buffer = new Buffer();
                requestBody.writeTo(buffer);
                requestLog.append(buffer.readUtf8());
            } else {
                // OkHttp reports an unknown length as -1, so this can read "(-1-byte body
                // omitted)".
                requestLog.append("(").append(requestBody.contentLength()).append("-byte body omitted)");
            }
        }
        // The request is logged before proceed, so it still appears when the call then throws.
        LogHelper.log(builder.type, tag(builder.requestTag), requestLog.toString(), false);

        // Only chain.proceed is timed; nanoTime is monotonic, and toMillis truncates, so 1.9 ms
        // shows as 1ms.
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);

        // The URL is taken from the response's request, which can differ from the one sent after
        // redirects are followed further down the chain.
        StringBuilder responseLog = new StringBuilder().append(response.code()).append(' ').append(response.message())
                .append(' ').append(response.request().url()).append(" (").append(tookMs).append("ms)");
        if (headers) {
            appendHeaders(responseLog, response.headers());
        }
        if (bodies && response.body() != null) {
            responseLog.append('\n');
            if (isText(response.body().contentType())) {
                // peekBody copies at most MAX_BODY bytes and leaves the body for the caller to
                // read; longer bodies are cut at that length.
                responseLog.append(response.peekBody(MAX_BODY).string());
            } else {
                responseLog.append("(binary body omitted)");
            }
        }
        LogHelper.log(builder.type, tag(builder.responseTag), responseLog.toString(), false);
        return response;
    }

    /**
     * Tags for which StringUtil.isEmpty holds fall back to DEFAULT_TAG; both tag fields start
     * unset.
     */
    private static String tag(String tag) {
        return StringUtil.isEmpty(tag) ? DEFAULT_TAG : tag;
    }

    /**
     * One "Name: value" line per header, in order, so a repeated header name appears once for each
     * of its values.
     */
    private static void appendHeaders(StringBuilder log, Headers headers) {
        for (int i = 0; i < headers.size(); i++) {
            log.append('\n').append(headers.name(i)).append(": ").append(headers.value(i));
        }
    }

    /**
     * A missing type counts as binary.
     */
    private static boolean isText(MediaType type) {
        if (type == null) {
            return false;
        }
        String subtype = type.subtype();
        return type.type().equals("text") || subtype.contains("json") || subtype.contains("xml")
                || subtype.equals("x-www-form-urlencoded");
    }

    /**
     * Defaults: not loggable, Platform.INFO, Level.BASIC and no tags.
     */
    public static class Builder {
        private boolean isDebug;
        private int type = Platform.INFO;
        private String requestTag;
        private String responseTag;
        private Level level = Level.BASIC;

        public Builder loggable(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

        public Builder setLevel(Level level) {
            this.level = level;
            return this;
        }

        /** The priority the lines are written with (Platform.INFO or Platform.WARN). */
        public Builder log(int type) {
            this.type = type;
            return this;
        }

        public Builder request(String tag) {
            requestTag = tag;
            return this;
        }

        public Builder response(String tag) {
            responseTag = tag;
            return this;
        }

        public LoggingInterceptor build() {
            // Passes this builder itself, not a snapshot of it.
            return new LoggingInterceptor(this);
        }
    }
}
