/* Stand-in for the Alibaba Baichuan trade SDK (not served by any registry): opening a Taobao page starts an
   ACTION_VIEW intent for the page's address; no trade happens, so the callback is not called. */
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;

import java.util.Map;

public class AlibcTrade {

    public static int openByBizCode(Activity activity, AlibcBasePage page, WebView webView,
                                    WebViewClient webViewClient, WebChromeClient webChromeClient,
                                    String bizCode, AlibcShowParams showParams, AlibcTaokeParams taokeParams,
                                    Map<String, String> exParams, AlibcTradeCallback callback) {
        // Every argument but the page is ignored here, while the Baichuan SDK uses the web view,
        // biz code and parameter objects.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(page.genOpenUrl())));
        return 0;
    }
}
