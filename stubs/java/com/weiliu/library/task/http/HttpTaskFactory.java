/* Stand-in for the maker's helper library (com.weiliu.library), written from the app's callers. */
package com.weiliu.library.task.http;

import android.content.Context;

/**
 * Makes HTTP tasks to hand to PageLoader.startTask.
 */
public class HttpTaskFactory {

    private HttpTaskFactory() {
    }

    /** A request to url with params (may be null); callback (may be null) hears the reply. */
    public static <T> HttpTask create(Context context, String url, HttpParams params, HttpCallback<T> callback) {
        HttpTask task = new HttpTask(context, url, params);
        task.callback = callback;
        return task;
    }
}
