/* Stand-in for the maker's helper library (com.weiliu.library), written from the app's callers. */
package com.weiliu.library.task.http;

/**
 * The raw text of a reply, passed as the tag of an HTTP task's onComplete.
 */
public class HttpTraceObject {

    private final String mResponse;

    HttpTraceObject(String response) {
        mResponse = response;
    }

    public String getResponse() {
        return mResponse;
    }
}
