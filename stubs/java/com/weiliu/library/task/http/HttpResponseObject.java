/* Stand-in for the maker's helper library (com.weiliu.library), written from the app's callers. */
package com.weiliu.library.task.http;

import java.io.File;

/**
 * The outcome of an HTTP task: the status code, and for downloads the file and its ETag.
 */
public class HttpResponseObject {

    private final int mStatusCode;
    private final File mFile;
    private final String mEtag;

    HttpResponseObject(int statusCode, File file, String etag) {
        mStatusCode = statusCode;
        mFile = file;
        mEtag = etag;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    File getFile() {
        return mFile;
    }

    String getEtag() {
        return mEtag;
    }
}
