/*
 * Keeps string key/value pairs in one static map shared by the whole process behind a singleton,
 * so Java code can store values that page script reads through the JavascriptInterface getter.
 */
package com.bradadex.tanaqro;

import android.webkit.JavascriptInterface;

import java.util.HashMap;
import java.util.Map;

public class CacheManager {

    private static Map<String, String> cache = new HashMap<>();

    private static CacheManager ourInstance = new CacheManager();

    public static CacheManager getInstance() {
        return ourInstance;
    }

    private CacheManager() {

    }

    public void setValue(String _key, String _value) {
        cache.put(_key, _value);
    }

    /**
     * Returns null for a key that was never set.
     */
    @JavascriptInterface
    public String getValue(String _key) {
        return cache.get(_key);
    }
}
