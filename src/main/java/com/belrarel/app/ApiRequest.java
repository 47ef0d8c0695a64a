/*
 * Builds an HttpRequest aimed at the server's API endpoint. The GyqParams object is made once in
 * the constructor and returned by every getParams call, so values put on it, as VerifyCodeSender
 * does, travel with the request.
 */
package com.belrarel.app;

import android.text.TextUtils;

import com.weiliu.library.RootApplication;
import com.weiliu.library.task.http.HttpParams;
import com.weiliu.library.task.http.HttpRequest;
import com.weiliu.belrarel.R;

/**
 * A call of the server's API: serverUrl() + "/api" with GyqParams(module, action), which put m and c
 * as GET values.
 */
public class ApiRequest extends HttpRequest {

    private final GyqParams params;

    public ApiRequest(String module, String action) {
        this.params = new GyqParams(module, action);
        setUrl(serverUrl() + "/api");
    }

    /** The server's base URL: the system property gyq.server.url when set, else R.string.server_url. */
    public static String serverUrl() {
        // A property set at runtime takes precedence over the built-in address; an empty value
        // counts as unset.
        String url = System.getProperty("gyq.server.url");
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        return RootApplication.getAppContext().getString(R.string.server_url);
    }

    @Override
    public HttpParams getParams() {
        return params;
    }
}
