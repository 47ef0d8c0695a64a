/*
 * Wraps the Alibaba Baichuan login and trade SDK and the installed Taobao app behind static
 * helpers. Login state comes from AlibcLogin, and the separate bound flag is kept by
 * BindTaobaoActivity; logout clears both. openTaobaoUrl is the launch path: it requires the Taobao
 * app to be installed and records a timestamp in SharedPrefs. It then either starts the Taobao app
 * after a delay, shows an order dialog and opens the URL 1.5 s later, or opens the URL at once
 * through openInTaobaoApp.
 */
package com.belrarel.app.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.ali.auth.third.core.model.Session;
import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;
import com.belrarel.app.BindTaobaoActivity;
import com.belrarel.app.GyqApplication;
import com.belrarel.app.data.OpenTaoBaoData;
import com.belrarel.app.dialog.OpenTaoBaoDialogActivity;
import com.weiliu.library.util.AppLauncher;
import com.weiliu.library.util.SharedPrefs;
import com.weiliu.belrarel.R;

import java.util.HashMap;

public class TaobaoHelper {

    /**
     * Does nothing when already logged in, and prompts only when the account was bound before, so
     * users who never bound are not asked. Both callbacks are empty, so the outcome is ignored
     * here.
     */
    public static void loginIfNeeded(Activity activity) {
        if (isLoggedIn()) {
            return;
        }

        if (BindTaobaoActivity.isBound()) {
            login(activity, new AlibcLoginCallback() {
                @Override
                public void onSuccess(int loginResult, String openId, String userNick) {
                }

                @Override
                public void onFailure(int code, String msg) {
                }
            });
        }
    }

    public static boolean isTaobaoBound() {
        return isLoggedIn() && BindTaobaoActivity.isBound();
    }

    /**
     * Any exception thrown by the SDK is reported as logged out rather than propagated.
     */
    public static boolean isLoggedIn() {
        try {
            return AlibcLogin.getInstance().isLogin();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * An exception from showLogin is only printed and not rethrown.
     */
    public static void login(Activity activity, final AlibcLoginCallback cb) {
        try {
            AlibcLogin.getInstance().showLogin(cb);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * clearBound runs right after the logout request returns, not in cb, so the bound flag is
     * already cleared before cb reports the outcome; it is skipped if logout throws.
     */
    public static void logout(Activity activity, final AlibcLoginCallback cb) {
        try {
            AlibcLogin.getInstance().logout(cb);
            BindTaobaoActivity.clearBound();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Whether the My tab greets a logged-out user with the login prompt dialog rather than the
     * login screen: true when the Taobao app is installed, where the Taobao sign-in behind the
     * prompt is one tap.
     */
    public static boolean isLoginDialogEnabled() {
        // Same install test as openTaobaoUrl: getLaunchIntentForPackage returns null when no
        // launchable Taobao activity exists.
        return GyqApplication.getInstance().getPackageManager().getLaunchIntentForPackage("com.taobao.taobao") != null;
    }

    /**
     * Returns null when the SDK throws, so callers must handle null.
     */
    public static Session getSession() {
        try {
            return AlibcLogin.getInstance().getSession();
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * 打开详情页
     *
     * @param activity activity
     * @param taokeId 淘客id
     * @param url 要打开的网址
     */
    public static void openDetailPage(Activity activity, String taokeId, String url) {
        AlibcShowParams alibcShowParams = new AlibcShowParams();
        //设置页面打开方式
        alibcShowParams.setOpenType(OpenType.Native);
        alibcShowParams.setClientType("taobao");

        //设置淘客参数，使用组件创建
        AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams("", "", "");
        alibcTaokeParams.setPid(taokeId);

        //设置返回地址
        alibcShowParams.setBackUrl("");

        //需要向三方传递的参数
        HashMap<String, String> exParam = new HashMap<>();

        AlibcBasePage alibcBasePage = new AlibcDetailPage(url);

        alibcBasePage.genOpenUrl();

        // Opens under the biz code "detail" with empty extra parameters; success is only logged,
        // and failure is ignored.
        AlibcTrade.openByBizCode(activity, alibcBasePage, null, new WebViewClient(), new WebChromeClient(), "detail", alibcShowParams, alibcTaokeParams, exParam, new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
                AlibcLogger.i("MainActivity", "open detail page success");
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }


    /**
     * The intent is restricted to the Taobao package so no chooser appears. NEW_TASK is required
     * because it starts from the application context rather than an activity, and with CLEAR_TASK
     * any existing Taobao task is cleared first. It does not check that Taobao is installed, so
     * callers must.
     */
    private static void openInTaobaoApp(String taobaoUrl) {

        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri uri = Uri.parse(taobaoUrl);
        intent.setData(uri);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        // 新建一个栈
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // 清空淘宝已有的任务栈
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        intent.setPackage("com.taobao.taobao");
        GyqApplication.getInstance().startActivity(intent);
    }

    /**
     * A missing Taobao app ends here with a toast and nothing recorded.
     */
    public static void openTaobaoUrl(final String url, String orderInfo) {
        boolean isTaobaoInstalled = GyqApplication.getInstance().getPackageManager().getLaunchIntentForPackage("com.taobao.taobao") != null;
        if (!isTaobaoInstalled) {
            Toast.makeText(GyqApplication.getInstance(), GyqApplication.getInstance().getString(R.string.toast_no_taobao), Toast.LENGTH_SHORT).show();
            return;
        }

        // The departure time is stored under "enterTaoBaoTime" for every launch path below.
        SharedPrefs.getInstance().put("enterTaoBaoTime", System.currentTimeMillis());

        if (TextUtils.equals(url, "taobao://")) {
            GyqApplication.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppLauncher.launchApp(GyqApplication.getInstance(), "com.taobao.taobao");
                }
            }, GyqApplication.takeLaunchDelay());
            return;
        }

        // With order info, the dialog is shown first and Taobao opens 1500 ms later, so the dialog
        // appears before the switch; a null or empty orderInfo opens immediately.
        if (!TextUtils.isEmpty(orderInfo)) {
            OpenTaoBaoDialogActivity.start(GyqApplication.getInstance(), new OpenTaoBaoData(orderInfo));
            GyqApplication.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    openInTaobaoApp(url);
                }
            }, 1500);
        } else {
            openInTaobaoApp(url);
        }
    }
}
