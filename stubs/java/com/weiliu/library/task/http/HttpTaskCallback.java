/* Stand-in for the maker's helper library (com.weiliu.library), written from the app's callers. */
package com.weiliu.library.task.http;

import com.weiliu.library.task.TaskCallback;

/**
 * Callback of a download: onProgress gets (bytes so far, percent), and onComplete, when the file
 * arrived, calls onDownloaded with it.
 */
public class HttpTaskCallback<T> extends TaskCallback<HttpResponseObject> {

    @SuppressWarnings("unchecked")
    @Override
    public void onComplete(HttpResponseObject result, Object tag, Throwable error) {
        if (error == null && result != null && result.getFile() != null) {
            onDownloaded((T) result.getFile(), result.getEtag());
        }
    }

    public void onDownloaded(T data, String remoteEtag) {
    }
}
