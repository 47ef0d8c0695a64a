/*
 * Stand-in for the maker's helper library (com.weiliu.library), written from the app's callers.
 */
package com.weiliu.library.browser;

import android.webkit.WebViewClient;

/**
 * The WebViewClient for a RootWebView.
 */
public class RootWebViewClient extends WebViewClient {

    public RootWebViewClient(RootWebView webView) {
    }
}
