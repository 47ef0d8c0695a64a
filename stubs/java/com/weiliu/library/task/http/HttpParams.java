/* Stand-in for the maker's helper library (com.weiliu.library), written from the app's callers. */
package com.weiliu.library.task.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request parameters. GET-typed values travel in the URL query; untyped (POST) values travel as a
 * form body. Putting a key again overwrites it within its type. PageLoader calls refresh() before
 * each send.
 */
public class HttpParams {

    public enum Type {
        GET, POST
    }

    private final Map<Type, Map<String, Object>> mValues = new EnumMap<>(Type.class);

    public HttpParams() {
        for (Type type : Type.values()) {
            mValues.put(type, new LinkedHashMap<String, Object>());
        }
    }

    /** Copies other's values; other may be null. */
    public HttpParams(HttpParams other) {
        this();
        if (other != null) {
            for (Type type : Type.values()) {
                mValues.get(type).putAll(other.mValues.get(type));
            }
        }
    }

    public HttpParams put(String key, Object value) {
        return put(key, value, Type.POST);
    }

    public HttpParams put(String key, Object value, Type type) {
        mValues.get(type).put(key, value);
        return this;
    }

    /** The untyped (POST form) values, live. */
    public Map<String, Object> getParams() {
        return getParams(Type.POST);
    }

    /** The values of one type, live. */
    public Map<String, Object> getParams(Type type) {
        return mValues.get(type);
    }

    /** Called before each send, so subclasses can put fresh values again. */
    public void refresh() {
    }

    /** Whether key takes part in the cache key built from these params. */
    protected boolean isParamServiceForCacheKey(String key) {
        return true;
    }

    /** url with the GET values appended as a query. */
    String buildUrl(String url) {
        String query = encode(getParams(Type.GET));
        if (query.isEmpty()) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    /** The POST values as a form body; empty when there are none. */
    String buildForm() {
        return encode(getParams(Type.POST));
    }

    /** url plus the sorted values that isParamServiceForCacheKey lets in. */
    String buildCacheKey(String url) {
        Map<String, Object> sorted = new TreeMap<>();
        for (Type type : Type.values()) {
            for (Map.Entry<String, Object> e : mValues.get(type).entrySet()) {
                if (isParamServiceForCacheKey(e.getKey())) {
                    sorted.put(e.getKey(), e.getValue());
                }
            }
        }
        return url + "#" + encode(sorted);
    }

    private static String encode(Map<String, Object> values) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, Object> e : values.entrySet()) {
                if (e.getValue() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
