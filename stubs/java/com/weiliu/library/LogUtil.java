/*
 * Stand-in for the maker's helper library (com.weiliu.library), written from the app's callers.
 */
package com.weiliu.library;

import android.util.Log;

/**
 * Debug logging.
 */
public final class LogUtil {

    private static final String TAG = "LogUtil";

    private LogUtil() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
