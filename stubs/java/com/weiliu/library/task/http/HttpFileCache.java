/* Stand-in for the maker's helper library (com.weiliu.library), written from the app's callers. */
package com.weiliu.library.task.http;

import android.content.Context;

import com.weiliu.library.util.HashUtility;

import java.io.File;

/**
 * Downloaded files, kept under the context's cache dir and named by the MD5 of their key.
 */
public class HttpFileCache {

    private final Context mContext;

    HttpFileCache(Context context) {
        mContext = context;
    }

    public boolean contains(String key) {
        return getFile(mContext, key).isFile();
    }

    public static File getFile(Context context, String key) {
        File dir = new File(context.getCacheDir(), "http_file_cache");
        dir.mkdirs();
        return new File(dir, HashUtility.hash(key));
    }
}
