/* Stand-in for the maker's helper library (com.weiliu.library), written from the app's callers. */
package com.weiliu.library.task.http;

import java.io.File;

/**
 * Hears, on the main thread, that a download made by DownloadTaskFactory has arrived.
 */
public abstract class DownloadCallback {

    public abstract void onDownloaded(File file, String url);
}
