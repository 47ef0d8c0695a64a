/*
 * Hosts a RootWebView that loads a URL carrying UserId and Sign query parameters. Navigations go
 * through shouldHandleUrl, either to UrlRouter or to an external ACTION_VIEW intent. Page start,
 * finish and error callbacks keep errorOccurred, which gates title updates. The fragment also
 * drives the progress bar, exposes a JsBridge and ties the WebView's pause, resume and destroy
 * calls to its own lifecycle. Subclasses adjust behaviour through updateTitle, shouldLoadExtraUrl
 * and handleActivityResult.
 */
package com.belrarel.app.web;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.belrarel.app.OrderFetcher;
import com.belrarel.app.UrlRouter;
import com.belrarel.app.user.User;
import com.belrarel.app.user.UserStore;
import com.weiliu.library.Argument;
import com.weiliu.library.ErrorLogger;
import com.weiliu.library.RootActivity;
import com.weiliu.library.RootApplication;
import com.weiliu.library.ViewInject;
import com.weiliu.library.browser.RootWebChromeClient;
import com.weiliu.library.browser.RootWebView;
import com.weiliu.library.browser.RootWebViewClient;
import com.weiliu.library.task.http.HttpParams;
import com.weiliu.library.util.Utility;
import com.weiliu.belrarel.R;

public class WebViewFragment extends WebFragment {
    @Argument
    protected String url;

    @Argument
    protected String title;

    /**
     * When true, the next onResume fetches orders once and clears it.
     */
    @Argument
    protected boolean pendingSync;

    @ViewInject(R.id.progressBar)
    private ProgressBar progressBar;

    @ViewInject(R.id.web)
    private RootWebView webView;

    private RootWebChromeClient webChromeClient;

    private boolean pageFinished;

    /**
     * Set on a load error and reset when the next page starts; while true, titles are not updated.
     */
    private boolean errorOccurred;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_webview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Builds the URL from arguments only when setUrl has not already supplied one; a null user
        // gives an empty Sign.
        if (TextUtils.isEmpty(url) && getArguments() != null) {
            url = getArguments().getString("url");
            url = Utility.addUrlParam(url, "UserId", UserStore.getUserId());
            User user = UserStore.getUser();
            url = Utility.addUrlParam(url, "Sign", user != null ? user.Sign : "");
        }

        setupWebView();
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void reloadPage() {
        webView.reload();
    }

    /** Goes back in the page history; false when there is none. */
    public boolean handleBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Adds the same UserId and Sign parameters. The URL loads immediately only if reload is true
     * and the view already exists; otherwise onViewCreated loads the stored value as is.
     */
    public void setUrl(String url, boolean reload) {
        url = Utility.addUrlParam(url, "UserId", UserStore.getUserId());
        User user = UserStore.getUser();
        url = Utility.addUrlParam(url, "Sign", user != null ? user.Sign : "");

        this.url = url;
        if (reload && !TextUtils.isEmpty(url) && webView != null) {
            webView.loadUrl(url);
        }
    }

    @SuppressLint({"AddJavascriptInterface", "JavascriptInterface"})
    private void setupWebView() {
        // setMediaPlaybackRequiresUserGesture exists from API 17, so media may then start without
        // a tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        webView.setWebViewClient(new RootWebViewClient(webView) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the URL itself.
                if (WebViewFragment.this.shouldHandleUrl(view, url)) {
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                WebViewFragment.this.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                WebViewFragment.this.onPageLoaded(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                WebViewFragment.this.onPageError(view, errorCode, description, failingUrl);
            }
        });

        webChromeClient = new RootWebChromeClient(getActivity(), this) {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                // Progress is floored at 10 so the bar always shows some fill; for example, 3
                // displays as 10. A pending hide is cancelled on every update, so a new load does
                // not lose its bar. At 100 the bar hides 200 ms later, unless the fragment is
                // destroyed.
                progressBar.setProgress(newProgress > 10 ? newProgress : 10);
                progressBar.removeCallbacks(hideProgressRunnable);
                if (newProgress < 100) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    if (!WebViewFragment.this.isFragmentDestroyed()) {
                        progressBar.postDelayed(hideProgressRunnable, 200);
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A received title always replaces the stored one.
                updateTitle(title, true);
            }
        };
        webView.setWebChromeClient(webChromeClient);

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The hardware back key steps back through web history before the activity sees
                // it.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
                return false;
            }
        });

        // Exposes JsBridge to page scripts under the given global name.
        webView.addJavascriptInterface(new JsBridge(this), "__sqxbsapp");
    }

    private Runnable hideProgressRunnable = new Runnable() {
        @Override
        public void run() {
            progressBar.setVisibility(View.GONE);
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // The WebView is resumed and paused on start and stop, not on resume and pause, so it
        // keeps running while the fragment is only paused.
        webView.onResume();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingSync) {
            pendingSync = false;
            OrderFetcher.fetchOrders(getContext(), null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaves any fullscreen custom view before the fragment pauses.
        if (webChromeClient.isCustomViewShowing()) {
            webChromeClient.onHideCustomView();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        webView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        webView.destroy();
        // Drops a pending hide so it cannot run after the view is torn down.
        progressBar.removeCallbacks(hideProgressRunnable);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The web view consumes file-chooser results; anything else goes to handleActivityResult.
        if (!webView.onFileChooserResult(requestCode, resultCode, data)) {
            handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Skipped after a load error or for an empty title. alwaysUpdate, from onReceivedTitle,
     * overwrites the stored title. Otherwise, from onPageLoaded, it only fills an empty one, so an
     * argument title survives page finish. The host must be a RootActivity for the cast.
     */
    protected void updateTitle(String title, boolean alwaysUpdate) {
        if (errorOccurred || TextUtils.isEmpty(title)) {
            return;
        }
        if (alwaysUpdate) {
            this.title = title;
        } else {
            if (TextUtils.isEmpty(this.title)) {
                this.title = title;
            }
        }

        ActionBar actionBar = ((RootActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(this.title);
        }
    }

    /**
     * UrlRouter gets the inverse of shouldLoadExtraUrl. An unrouted URL not starting with "http"
     * (https included) is sent to an external app. The method returns true only when routed or
     * when an activity starts. If a tbopen link finds no app, a toast appears, false is returned
     * and the WebView's default handling follows.
     */
    protected boolean shouldHandleUrl(WebView view, String url) {
        Log.d("xbs-debug","shouldOverrideUrlLoading");
        boolean handled = UrlRouter.route(view.getContext(), url, !shouldLoadExtraUrl());
        if (!handled && !url.startsWith("http")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            try {
                startActivity(intent);
                return true;
            } catch (ActivityNotFoundException ex) {
                if (url.startsWith("tbopen")) {
                    Toast.makeText(RootApplication.getAppContext(), R.string.toast_no_taobao, Toast.LENGTH_SHORT).show();
                } else {
                    ErrorLogger.log(ex);
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }

        return handled;
    }

    protected void onPageStarted(WebView webView, String url, Bitmap favicon) {
        // pageFinished is also reset here, but only errorOccurred is read by this class.
        pageFinished = false;
        errorOccurred = false;
    }

    protected void onPageLoaded(WebView webView, String url) {
        pageFinished = true;
        String pageTitle = webView.getTitle();
        // getTitle can be null before a title is known.
        if (pageTitle != null) {
            updateTitle(pageTitle, false);
        }
    }

    protected void onPageError(WebView webView, int errorCode, String description, String failingUrl) {
        errorOccurred = true;
    }

    /**
     * Empty hook for subclasses; it receives only results the file chooser did not consume.
     */
    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Defaulting to true passes false to UrlRouter's third argument.
     */
    protected boolean shouldLoadExtraUrl() {
        return true;
    }
}
