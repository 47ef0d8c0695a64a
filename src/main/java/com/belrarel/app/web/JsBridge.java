/*
 * Receives calls from page JavaScript and forwards them to the activity that hosts the fragment.
 * Each call looks up the activity when it arrives. If the fragment is detached, that lookup gives
 * null and the call does nothing. setShareData and setFinishDialogUrl act only when the host is a
 * BaseWebviewActivity, and they run on the calling thread. setTitleText and route post their work
 * to the UI thread.
 */
package com.belrarel.app.web;

import android.support.v4.app.FragmentActivity;
import android.webkit.JavascriptInterface;

import com.belrarel.app.UrlRouter;

/**
 * The page bridge, exposed to pages as {@code window.__sqxbsapp}. Pages call it on the WebView's
 * own thread, so everything that touches views is posted to the UI thread.
 */
public class JsBridge {

    /**
     * Only the fragment is held, so every call reaches whatever activity the fragment is attached
     * to at that moment.
     */
    private final WebViewFragment fragment;

    public JsBridge(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    /** Share data (ShareData JSON) for the title bar's share button, which then appears. */
    @JavascriptInterface
    public void setShareData(String json) {
        FragmentActivity activity = fragment.getActivity();
        if (activity instanceof BaseWebviewActivity) {
            ((BaseWebviewActivity) activity).setShareData(json);
        }
    }

    /** Data for the dialog shown when the page is closed (0-yuan shopping); empty closes directly. */
    @JavascriptInterface
    public void setFinishDialogUrl(String data) {
        FragmentActivity activity = fragment.getActivity();
        if (activity instanceof BaseWebviewActivity) {
            ((BaseWebviewActivity) activity).finishDialogUrl = data;
        }
    }

    @JavascriptInterface
    public void setTitleText(final String title) {
        // Both title and activity are final so that the posted Runnable can capture them.
        final FragmentActivity activity = fragment.getActivity();
        if (activity instanceof BaseWebviewActivity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((BaseWebviewActivity) activity).setTitleText(title);
                }
            });
        }
    }

    /** Hands an app URL (or a web URL) to the router, as a tapped link would be. */
    @JavascriptInterface
    public void route(final String url) {
        final FragmentActivity activity = fragment.getActivity();
        // Unlike the other calls, route needs any activity, not only a BaseWebviewActivity; url is
        // handed to the router as it came from the page, null included.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UrlRouter.route(activity, url);
                }
            });
        }
    }
}
