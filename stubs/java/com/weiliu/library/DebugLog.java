/*
 * Stand-in for the maker's helper library (com.weiliu.library), written from the app's callers.
 */
package com.weiliu.library;

import android.util.Log;

/**
 * Debug logging.
 */
public final class DebugLog {

    private DebugLog() {
    }

    public static void log(String msg) {
        Log.d("DebugLog", String.valueOf(msg));
    }
}
