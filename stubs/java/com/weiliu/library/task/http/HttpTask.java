/* Stand-in for the maker's helper library (com.weiliu.library), written from the app's callers. */
package com.weiliu.library.task.http;

import android.content.Context;

import com.weiliu.library.task.Task;
import com.weiliu.library.task.TaskContext;
import com.weiliu.library.task.TaskResult;
import com.weiliu.library.task.TaskRunnable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP request as a Task: GET values in the query, the others as a form body (a POST when
 * there are any). Its callback gets the HttpResponseObject, the HttpTraceObject as tag and the
 * error.
 */
public class HttpTask extends Task<Void, HttpResponseObject> {

    final Context context;
    final String url;
    final HttpParams params;

    HttpTask(Context context, String url, HttpParams params) {
        this.context = context;
        this.url = url;
        this.params = params;
        action = new TaskRunnable<Void, HttpResponseObject>() {
            @Override
            public TaskResult<HttpResponseObject> run(TaskContext taskContext, Void input) {
                return execute(taskContext);
            }
        };
    }

    /** The file cache downloads go to. */
    public HttpFileCache getCache() {
        return new HttpFileCache(context);
    }

    /** The cache key: url plus the params that take part in it. */
    public String getKey() {
        return params == null ? url : params.buildCacheKey(url);
    }

    /** Opens the connection, sending the form body if there is one. */
    HttpURLConnection connect() throws IOException {
        String fullUrl = url;
        String form = "";
        if (params != null) {
            params.refresh();
            fullUrl = params.buildUrl(url);
            form = params.buildForm();
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(fullUrl).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        if (!form.isEmpty()) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
        }
        return connection;
    }

    TaskResult<HttpResponseObject> execute(TaskContext taskContext) {
        HttpURLConnection connection = null;
        try {
            connection = connect();
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
                in.close();
            }
            HttpResponseObject response = new HttpResponseObject(status, null, connection.getHeaderField("ETag"));
            return new TaskResult<>(response, false, false, new HttpTraceObject(body.toString("UTF-8")), null);
        } catch (IOException e) {
            return new TaskResult<>(null, false, true, null, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
