/*
 * Stand-in for the maker's helper library (com.weiliu.library), written from the app's callers.
 */
package com.weiliu.library;

import android.app.Application;
import android.content.Context;

/**
 * The application base: keeps the running instance so that code without a Context can reach one.
 */
public class RootApplication extends Application {

    private static RootApplication sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    public static RootApplication getInstance() {
        return sInstance;
    }

    public static Context getAppContext() {
        return sInstance;
    }
}
