/* Stand-in for the maker's helper library (com.weiliu.library), written from the app's callers. */
package com.weiliu.library.task.http;

import android.content.Context;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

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
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            return new File(dir, String.format("%032x", new BigInteger(1, digest)));
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
