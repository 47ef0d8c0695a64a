/*
 * Stand-in for the maker's helper library (com.weiliu.library), written from the app's callers.
 */
package com.weiliu.library.browser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * A WebChromeClient that shows a page's full-screen view (e.g. video) over the activity, and opens
 * the file chooser from the fragment (the result comes back through RootWebView.onFileChooserResult).
 */
public class RootWebChromeClient extends WebChromeClient {

    private final Activity activity;
    private final Fragment fragment;
    private View customView;
    private CustomViewCallback customViewCallback;

    public RootWebChromeClient(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        customViewCallback = callback;
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onHideCustomView() {
        if (customView == null) {
            return;
        }
        ((ViewGroup) activity.getWindow().getDecorView()).removeView(customView);
        customView = null;
        customViewCallback.onCustomViewHidden();
        customViewCallback = null;
    }

    public boolean isCustomViewShowing() {
        return customView != null;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        if (!(webView instanceof RootWebView)) {
            return false;
        }
        ((RootWebView) webView).setFileCallback(filePathCallback);
        try {
            fragment.startActivityForResult(fileChooserParams.createIntent(), RootWebView.FILE_CHOOSER_REQUEST);
        } catch (ActivityNotFoundException e) {
            ((RootWebView) webView).setFileCallback(null);
        }
        return true;
    }
}
