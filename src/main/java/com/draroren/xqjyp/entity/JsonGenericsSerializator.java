package com.draroren.xqjyp.entity;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.IGenericsSerializator;

/** Turns a response body into the callback's type with Gson. */
public class JsonGenericsSerializator implements IGenericsSerializator {

    private final Gson gson = new Gson();

    @Override
    public <T> T transform(String response, Class<T> classOfT) {
        return gson.fromJson(response, classOfT);
    }
}
