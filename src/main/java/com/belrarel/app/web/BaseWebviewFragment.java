/*
 * Routes WebViewFragment's title updates to the hosting BaseWebviewActivity's bars instead of the
 * action bar, and takes the extra-URL decision from that activity's shouldLoadExtraUrlBySelf flag,
 * defaulting to false elsewhere.
 */
package com.belrarel.app.web;

import android.support.v4.app.FragmentActivity;

public class BaseWebviewFragment extends WebViewFragment {

    @Override
    protected void updateTitle(String title, boolean alwaysUpdate) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseWebviewActivity) {
            ((BaseWebviewActivity) activity).setTitleText(title);
        }
    }

    @Override
    protected boolean shouldLoadExtraUrl() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseWebviewActivity) {
            return ((BaseWebviewActivity) activity).shouldLoadExtraUrlBySelf;
        }

        return false;
    }
}
