package com.belrarel.app.web;

import android.support.v4.app.FragmentActivity;

public class BaseWebviewFragment extends WebViewFragment {

    @Override
    protected void updateTitle(String title, boolean alwaysUpdate) {
        FragmentActivity a = getActivity();
        if (a instanceof BaseWebviewActivity) {
            ((BaseWebviewActivity) a).setTitleText(title);
        }
    }

    @Override
    protected boolean shouldLoadExtraUrl() {
        FragmentActivity a = getActivity();
        if (a instanceof BaseWebviewActivity) {
            return ((BaseWebviewActivity) a).shouldLoadExtraUrlBySelf;
        }

        return false;
    }
}
