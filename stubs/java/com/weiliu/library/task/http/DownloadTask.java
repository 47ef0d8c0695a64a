/* Stand-in for the maker's helper library (com.weiliu.library), written from the app's callers. */
package com.weiliu.library.task.http;

import android.content.Context;

import com.weiliu.library.task.TaskContext;
import com.weiliu.library.task.TaskResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Downloads a URL into a file: the target, or the file cache entry of the task's key. Progress is
 * published as (bytes so far, percent).
 */
public class DownloadTask extends HttpTask {

    private final File target;

    DownloadTask(Context context, String url, HttpParams params, File target) {
        super(context, url, params);
        this.target = target;
    }

    @Override
    TaskResult<HttpResponseObject> execute(TaskContext taskContext) {
        File file = target != null ? target : HttpFileCache.getFile(context, getKey());
        File temp = new File(file.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            connection = connect();
            int status = connection.getResponseCode();
            if (status >= 400) {
                throw new IOException("HTTP " + status + " for " + url);
            }
            long total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (taskContext.isCancelled()) {
                        return new TaskResult<>(null, true, false, null, null);
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    taskContext.publishProgress((int) done, total > 0 ? (int) (done * 100 / total) : 0);
                }
            } finally {
                out.close();
                in.close();
            }
            if (file.exists() && !file.delete() || !temp.renameTo(file)) {
                throw new IOException("cannot move " + temp + " to " + file);
            }
            HttpResponseObject response = new HttpResponseObject(status, file, connection.getHeaderField("ETag"));
            return new TaskResult<>(response, false, false, null, null);
        } catch (IOException e) {
            temp.delete();
            return new TaskResult<>(null, false, true, null, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
