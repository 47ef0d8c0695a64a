/*
 * Turns off WebViewFragment's navigation and sends each page title to the hosting
 * SpareWebviewActivity. Under any other host, titles are dropped.
 */
package com.belrarel.app.web;

import android.support.v4.app.FragmentActivity;

public class SpareWebviewFragment extends WebViewFragment {

    @Override
    protected boolean isNavEnabled() {
        return false;
    }

    @Override
    protected void updateTitle(String title, boolean alwaysUpdate) {
        FragmentActivity activity = getActivity();
        if(activity instanceof SpareWebviewActivity){
            ((SpareWebviewActivity)activity).setTitleText(title);
        }
    }
}
