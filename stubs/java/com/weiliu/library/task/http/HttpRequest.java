/* Stand-in for the maker's helper library (com.weiliu.library), written from the app's callers. */
package com.weiliu.library.task.http;

/**
 * A URL and its params, to be sent through PageLoader.
 */
public class HttpRequest {

    private String mUrl;
    private HttpParams mParams;

    public HttpRequest() {
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    public HttpParams getParams() {
        if (mParams == null) {
            mParams = new HttpParams();
        }
        return mParams;
    }
}
