/* Stand-in for the maker's helper library (com.weiliu.library), written from the app's callers. */
package com.weiliu.library.task.http;

import android.content.Context;

import java.io.File;

/**
 * Makes download tasks to hand to PageLoader.startDownload or startTasks.
 */
public class DownloadTaskFactory {

    private DownloadTaskFactory() {
    }

    /**
     * Downloads url (with params, may be null) into target, or into the file cache when target
     * is null. callback, when not null, hears onDownloaded with the file and url.
     */
    public static DownloadTask create(Context context, final String url, HttpParams params, File target,
                                      final DownloadCallback callback) {
        DownloadTask task = new DownloadTask(context, url, params, target);
        if (callback != null) {
            task.callback = new HttpTaskCallback<File>() {
                @Override
                public void onDownloaded(File data, String remoteEtag) {
                    callback.onDownloaded(data, url);
                }
            };
        }
        return task;
    }
}
