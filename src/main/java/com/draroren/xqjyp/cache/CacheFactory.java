/*
 * Creates one CacheStore on first call and returns it afterwards, holding the application context
 * rather than the caller's.
 */
package com.draroren.xqjyp.cache;

import android.content.Context;

public class CacheFactory {

    private static CacheStore store;

    public static synchronized CacheStore getInstance(Context context) {
        if (store == null) {
            store = new CacheStore(context.getApplicationContext());
        }
        return store;
    }
}
