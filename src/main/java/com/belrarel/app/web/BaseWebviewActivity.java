/*
 * Hosts a BaseWebviewFragment under two kinds of title bar. navShow selects a solid bar, or
 * overlay bars whose white variant fades in as the page scrolls. Back, refresh and share buttons
 * on every bar share one listener each. The fragment and page push in the title and share JSON
 * through setTitleText and setShareData. A non-empty finishDialogUrl turns back presses into a
 * finish dialog and makes every resume reload the page.
 */
package com.belrarel.app.web;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belrarel.app.GyqActivity;
import com.belrarel.app.dialog.Shopping0YuanFnishDialogFragment;
import com.belrarel.app.main.MainActivity;
import com.belrarel.app.share.ShareData;
import com.belrarel.app.share.ShareListDialogFragment;
import com.weiliu.library.Argument;
import com.weiliu.library.ViewInject;
import com.weiliu.library.browser.RootWebView;
import com.weiliu.library.json.JsonUtils;
import com.weiliu.library.util.ActivityLauncher;
import com.weiliu.library.util.DensityUtils;
import com.weiliu.belrarel.R;

public class BaseWebviewActivity extends GyqActivity {
    @ViewInject(R.id.title_bar)
    View titleBar;

    @ViewInject(R.id.title_bar_back)
    View titleBarBack;

    @ViewInject(R.id.title_bar_share)
    View titleBarShare;

    @ViewInject(R.id.title_bar_title)
    TextView titleBarTitle;

    @ViewInject(R.id.title_bar_refresh)
    View titleBarRefresh;

    @ViewInject(R.id.webview_title_bar)
    View webviewTitleBar;

    @ViewInject(R.id.webview_title_bar_white)
    View webviewTitleBarWhite;

    @ViewInject(R.id.webview_title_bar_back)
    View webviewTitleBarBack;

    @ViewInject(R.id.webview_title_bar_white_back)
    View webviewTitleBarWhiteBack;

    @ViewInject(R.id.webview_title_bar_share)
    View webviewTitleBarShare;

    @ViewInject(R.id.webview_title_bar_white_share)
    View webviewTitleBarWhiteShare;

    @ViewInject(R.id.webview_title_bar_white_title)
    TextView webviewTitleBarWhiteTitle;

    @ViewInject(R.id.webview_title_bar_refresh)
    View webviewTitleBarRefresh;

    @ViewInject(R.id.webview_title_bar_white_refresh)
    View webviewTitleBarWhiteRefresh;

    @Argument
    String url;

    @Argument
    boolean navShow;

    @Argument
    boolean shouldLoadExtraUrlBySelf;

    /**
     * Stays null until setShareData is called; the share buttons do nothing until then.
     */
    private String shareDataJson;

    private BaseWebviewFragment fragment;

    /**
     * Uses false for shouldLoadExtraUrlBySelf.
     */
    public static void start(Context context, String url, boolean navShow) {
        startWithExtras(context, url, navShow, false);
    }

    /**
     * The bundle keys must match the names read back in onCreate.
     */
    public static void startWithExtras(Context context, String url, boolean navShow, boolean shouldLoadExtraUrlBySelf) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("navShow", navShow);
        bundle.putBoolean("shouldLoadExtraUrlBySelf", shouldLoadExtraUrlBySelf);
        ActivityLauncher.start(context, BaseWebviewActivity.class, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spare_webview);

        // Extras are read only on a first creation; missing booleans default to false.
        if (savedInstanceState == null) {
            url = getIntent().getStringExtra("url");
            navShow = getIntent().getBooleanExtra("navShow", false);
            shouldLoadExtraUrlBySelf = getIntent().getBooleanExtra("shouldLoadExtraUrlBySelf", false);
        }

        // The fragment comes from the layout and must exist before bindListeners and
        // loadInitialUrl use it.
        fragment = (BaseWebviewFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        bindListeners();
        loadInitialUrl();
    }

    private void bindListeners() {
        RootWebView webView = findViewById(R.id.web);

        View.OnClickListener backListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        titleBarBack.setOnClickListener(backListener);
        webviewTitleBarBack.setOnClickListener(backListener);
        webviewTitleBarWhiteBack.setOnClickListener(backListener);

        View.OnClickListener refreshListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.reloadPage();
            }
        };
        titleBarRefresh.setOnClickListener(refreshListener);
        webviewTitleBarRefresh.setOnClickListener(refreshListener);
        webviewTitleBarWhiteRefresh.setOnClickListener(refreshListener);

        View.OnClickListener shareListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored JSON is parsed on every click.
                if (TextUtils.isEmpty(shareDataJson)) {
                    return;
                }

                ShareData data = JsonUtils.fromJson(shareDataJson, ShareData.class);
                if (isDestroyed()) {
                    return;
                }

                ShareListDialogFragment.show(BaseWebviewActivity.this, null, data);
            }
        };
        titleBarShare.setOnClickListener(shareListener);
        webviewTitleBarShare.setOnClickListener(shareListener);
        webviewTitleBarWhiteShare.setOnClickListener(shareListener);

        // navShow true shows only the plain bar; false shows both overlay bars, with the white one
        // stacked and faded by scroll.
        titleBar.setVisibility(navShow ? View.VISIBLE : View.GONE);
        webviewTitleBar.setVisibility(navShow ? View.GONE : View.VISIBLE);
        webviewTitleBarWhite.setVisibility(navShow ? View.GONE : View.VISIBLE);

        if (!navShow) {
            webView.setOnScrollListener(new RootWebView.OnScrollListener() {
                @Override
                public void onScroll(int l, int t, int oldl, int oldt) {
                    updateTitleBarAlpha(t);
                }
            });
            // Starts the white bar fully transparent before any scroll event arrives.
            updateTitleBarAlpha(0);
        }
    }

    /**
     * Converts the scroll offset to dp and maps 0–50 dp linearly onto alpha 0–1. A scroll that
     * pxToDp maps to 25 dp gives 0.5, and 50 dp or more gives 1. Zero or negative dp keeps alpha
     * at 0.
     */
    private void updateTitleBarAlpha(int scrollY) {
        int dip = DensityUtils.pxToDp(this, scrollY);

        float alpha = 0;
        if (dip > 0) {
            alpha = (float) dip / 50;
            if (alpha < 0) {
                alpha = 0;
            } else if (alpha > 1) {
                alpha = 1;
            }
        }

        webviewTitleBarWhite.setAlpha(alpha);
    }

    private void loadInitialUrl() {
        fragment.setUrl(url, true);
    }

    /**
     * Both titles are set because either bar may be the visible one.
     */
    public void setTitleText(String title) {
        titleBarTitle.setText(title);
        webviewTitleBarWhiteTitle.setText(title);
    }

    /**
     * The JSON is stored on the calling thread, and the buttons are shown through runOnUiThread so
     * any thread may call this. Once shown, the buttons are never hidden again here.
     */
    public void setShareData(String data) {
        shareDataJson = data;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed()) {
                    return;
                }

                titleBarShare.setVisibility(View.VISIBLE);
                webviewTitleBarShare.setVisibility(View.VISIBLE);
                webviewTitleBarWhiteShare.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * When set from outside to a non-empty value, back shows the finish dialog instead of leaving,
     * and onResume reloads the page.
     */
    public String finishDialogUrl;
    @Override
    public void onBackPressed() {
        if(!TextUtils.isEmpty(finishDialogUrl)) {
           Shopping0YuanFnishDialogFragment.showFinishDialog(this, null, finishDialogUrl);
        }else {
            // When this is the only activity in its task, it opens MainActivity instead of exiting
            // the app.
            if (isTaskRoot()) {
                MainActivity.start(this);
                finish();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(!TextUtils.isEmpty(finishDialogUrl)) {
            fragment.reloadPage();
        }
    }

    /**
     * Resets the configuration to defaults on every call, which sets the font scale back to 1, so
     * this screen ignores the system font size setting.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }
}
