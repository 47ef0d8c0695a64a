/*
 * Stand-in for the maker's helper library (com.weiliu.library), written from the app's callers.
 */
package com.weiliu.library.browser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * A WebView with JavaScript and DOM storage on, a scroll listener, and the result handling of the
 * file chooser that {@link RootWebChromeClient} opens.
 */
public class RootWebView extends WebView {

    /** Request code of the file chooser started by RootWebChromeClient. */
    static final int FILE_CHOOSER_REQUEST = 0x5eb;

    public interface OnScrollListener {
        void onScroll(int l, int t, int oldl, int oldt);
    }

    private OnScrollListener onScrollListener;
    private ValueCallback<Uri[]> fileCallback;

    @SuppressLint("SetJavaScriptEnabled")
    public RootWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScroll(l, t, oldl, oldt);
        }
    }

    void setFileCallback(ValueCallback<Uri[]> callback) {
        if (fileCallback != null) {
            fileCallback.onReceiveValue(null);
        }
        fileCallback = callback;
    }

    /**
     * Hands a file chooser result to the page; returns true if the result was the chooser's. (Not
     * named onActivityResult: WebView itself declares a hidden void method of that name.)
     */
    public boolean onFileChooserResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILE_CHOOSER_REQUEST || fileCallback == null) {
            return false;
        }
        Uri[] result = resultCode == Activity.RESULT_OK
                ? WebChromeClient.FileChooserParams.parseResult(resultCode, data) : null;
        fileCallback.onReceiveValue(result);
        fileCallback = null;
        return true;
    }
}
