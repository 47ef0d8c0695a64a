/*
 * Hosts a WebViewFragment for a url passed through start. Back presses go to the fragment first,
 * and the activity closes only when the fragment does not consume them.
 */
package com.belrarel.app.web;

import android.content.Context;
import android.os.Bundle;

import com.belrarel.app.BaseActivity;
import com.weiliu.library.util.ActivityLauncher;
import com.weiliu.belrarel.R;

public class WebViewActivity extends BaseActivity {

    private WebViewFragment webFragment;
    public static void start(Context context, String url){
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        ActivityLauncher.start(context, WebViewActivity.class, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        webFragment = (WebViewFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        // The url is handed over only on first creation, so a recreated activity does not load the
        // page again.
        if (savedInstanceState == null) {
            String url = getIntent().getStringExtra("url");
            webFragment.setUrl(url, true);
        }
    }

    @Override
    public void onBackPressed() {
        if(!webFragment.handleBackPressed())
            super.onBackPressed();
    }
}
