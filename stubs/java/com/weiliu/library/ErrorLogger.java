/*
 * Stand-in for the maker's helper library (com.weiliu.library), written from the app's callers.
 */
package com.weiliu.library;

import android.util.Log;

/**
 * Debug logging that never throws.
 */
public final class ErrorLogger {

    private static final String TAG = "ErrorLogger";

    private ErrorLogger() {
    }

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(int priority, String msg) {
        Log.println(priority, TAG, String.valueOf(msg));
    }

    public static void log(Throwable t) {
        Log.w(TAG, t);
    }
}
