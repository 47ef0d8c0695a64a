/*
 * Stand-in for the maker's helper library (com.weiliu.library), written from the app's callers.
 */
package com.weiliu.library;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;

import com.weiliu.library.task.PageLoader;

/**
 * The activity base: injects @ViewInject fields after each setContentView, keeps @Argument fields
 * across recreation, owns a main-thread Handler and a PageLoader cancelled in onDestroy.
 */
public class RootActivity extends AppCompatActivity {

    private Handler handler;
    private PageLoader pageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.restoreArguments(this, savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Injector.saveArguments(this, outState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        Injector.injectViews(this, getWindow().getDecorView());
    }

    /** A Handler on the main thread whose messages go to {@link #handleMessage(Message)}. */
    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    RootActivity.this.handleMessage(msg);
                }
            };
        }
        return handler;
    }

    protected void handleMessage(Message msg) {
    }

    public Context getActivityContext() {
        return this;
    }

    public PageLoader getPageLoader() {
        if (pageLoader == null) {
            pageLoader = new PageLoader(this);
        }
        return pageLoader;
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (pageLoader != null) {
            pageLoader.cancelAll();
        }
        super.onDestroy();
    }
}
