/*
 * Exercises UrlRouter and the web screens: plain web URLs and router commands such as openVC,
 * openapp, request, openDialog, contactCustomerService and taskCenterRequestCheck are routed from
 * an AboutActivity host. Each test then checks which activity was started or which popup is
 * showing. Every test gets a fresh server and host; started Intents are read from the shadow
 * application's queue through next, which idles the main looper first, and drain empties that
 * queue so each table row only sees its own Intent. target shortens class names so expectations
 * read like web.BaseWebviewActivity, and shownDialog finds popups by tag and counts them only
 * while their Dialog is showing.
 */
package com.belrarel.app.web;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.TextView;

import com.belrarel.app.TestSupport;
import com.belrarel.app.UrlRouter;
import com.belrarel.app.dialog.RedPackDialogActivity;
import com.belrarel.app.dialog.ToastDialogActivity;
import com.belrarel.app.main.MainActivity;
import com.belrarel.app.setting.AboutActivity;
import com.belrarel.app.shopping0Yuan.Shopping0YuanActivity;
import com.belrarel.app.user.UserStore;
import com.belrarel.server.StandInServer;
import com.weiliu.library.util.SharedPrefs;
import com.weiliu.belrarel.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J46 web page, J48 router, J49 router popups, J50 QQ customer service, J51 home tab. */
@RunWith(RobolectricTestRunner.class)
public class WebRouterJobsTest {

    /**
     * Prefix of the in-app router scheme; each command and its query are appended to it.
     */
    private static final String ROUTER = "shopapp://www.app-router.example/other/APP/";

    private StandInServer server;
    /**
     * The shadow application whose started-Intent queue next and drain read, including Intents
     * started by host and by activities built in a test.
     */
    private ShadowApplication app;
    /**
     * A set-up activity that serves as the context for UrlRouter.route and as the fragment manager
     * that popups are added to.
     */
    private AboutActivity host;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        app = shadowOf((Application) RuntimeEnvironment.getApplication());
        host = Robolectric.setupActivity(AboutActivity.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Idles first, so a route that starts its activity from a posted task is included. It returns
     * null when nothing was started, which tests assert for unhandled routes.
     */
    private Intent next() {
        ShadowLooper.idleMainLooper();
        return app.getNextStartedActivity();
    }

    /**
     * Runs pending tasks, then drops every queued Intent, so the next call to next() only sees
     * Intents started after this.
     */
    private void drain() {
        ShadowLooper.idleMainLooper();
        app.clearNextStartedActivities();
    }

    /**
     * Escapes a nested URL so that its ?, & and = stay inside one router parameter instead of
     * splitting the outer query.
     */
    private static String enc(String s) {
        return Uri.encode(s);
    }

    /**
     * Strips the app package: com.belrarel.app.web.BaseWebviewActivity becomes
     * web.BaseWebviewActivity. A null Intent gives null, but an Intent without a component throws,
     * which is why the popup test checks getComponent first.
     */
    private static String target(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName().replace("com.belrarel.app.", "");
    }

    // ---------------------------------------------------------------- J46

    @Test
    public void webPageSignsUrlShowsTitleAndShareAndBackGoesHome() throws Exception {
        // Logged in so that the page URL gets the user's id and sign appended.
        TestSupport.login();
        String page = server.getUrl() + "/files/act.html";
        // route returns true for a web URL it handles.
        assertTrue(UrlRouter.route(host, page));
        Intent intent = next();
        assertEquals("web.BaseWebviewActivity", target(intent));
        BaseWebviewActivity web = Robolectric.buildActivity(BaseWebviewActivity.class, intent).setup().get();
        WebView webView = web.findViewById(R.id.web);
        // UserId and Sign are appended as a new query, because act.html has none of its own.
        assertEquals(page + "?UserId=" + UserStore.getUserId() + "&Sign=" + UserStore.getSign(),
                shadowOf(webView).getLastLoadedUrl());

        // The title arrives through the WebChromeClient, called directly here as a loaded page
        // would call it.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "新人专享");
        assertEquals("新人专享", ((TextView) web.findViewById(R.id.webview_title_bar_white_title)).getText().toString());
        assertEquals(View.GONE, web.findViewById(R.id.title_bar).getVisibility());
        // For a plain web URL the native bar is hidden and the white title bar starts fully
        // transparent (alpha 0).
        assertEquals(0f, web.findViewById(R.id.webview_title_bar_white).getAlpha(), 0f);
        // Opened for a plain web URL, the page loads its web links itself.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, page + "?next=1"));

        View share = web.findViewById(R.id.webview_title_bar_share);
        // The share button stays hidden until the page hands over share data.
        assertEquals(View.GONE, share.getVisibility());
        // The bridge is looked up under the name it is registered with in the WebView and called
        // directly in place of the page's script.
        JsBridge bridge = (JsBridge) shadowOf(webView).getJavascriptInterface("__sqxbsapp");
        bridge.setShareData("{\"ShareType\":1,\"ShareTitle\":\"t\",\"ShareUrl\":\"" + page + "\",\"ShowList\":[1,2]}");
        // Idled so any work the bridge posts to the main thread runs before the button is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        ShadowLooper.idleMainLooper();
        // The share list is found by its full class name, the tag it is added under.
        assertNotNull(web.getSupportFragmentManager().findFragmentByTag("com.belrarel.app.share.ShareListDialogFragment"));

        // Earlier Intents are dropped, so the next() below returns the one started by back.
        drain();
        // As task root, back has no screen below to return to, so the page starts MainActivity
        // before finishing.
        shadowOf(web).setIsTaskRoot(true);
        web.onBackPressed();
        assertEquals("main.MainActivity", target(next()));
        assertTrue(web.isFinishing());
    }

    @Test
    public void routerNavShowGivesTheNativeBarAndPageLinksAreRouted() throws Exception {
        String page = server.getUrl() + "/files/act.html";
        // navShow=0 on openVC shows the native title bar and hides the web one, the reverse of the
        // plain-URL case above.
        UrlRouter.route(host, ROUTER + "openVC?page=webView&navShow=0&url=" + enc(page));
        BaseWebviewActivity web = Robolectric.buildActivity(BaseWebviewActivity.class, next()).setup().get();
        assertEquals(View.VISIBLE, web.findViewById(R.id.title_bar).getVisibility());
        assertEquals(View.GONE, web.findViewById(R.id.webview_title_bar).getVisibility());

        // Opened by openVC, the page opens web links in a new page; app links go to the router.
        WebView webView = web.findViewById(R.id.web);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // true means the WebView does not load the link itself; a new BaseWebviewActivity is
        // started for it instead.
        assertTrue(client.shouldOverrideUrlLoading(webView, page + "?next=1"));
        assertEquals("web.BaseWebviewActivity", target(next()));
        // Router links inside the page go through UrlRouter and open their own screen.
        assertTrue(client.shouldOverrideUrlLoading(webView, ROUTER + "openVC?page=invite"));
        assertEquals("invite.MyInviteActivity", target(next()));
        // checkActivities(true) makes Robolectric refuse Intents that no activity resolves, so the
        // tbopen link fails as if Taobao were absent.
        app.checkActivities(true);
        client.shouldOverrideUrlLoading(webView, "tbopen://m.taobao.com/x");
        // The refusal becomes a toast instead of an exception.
        assertEquals("未安装淘宝", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void zeroYuanPageAsksBeforeClosingAndItsCloseButtonCloses() throws Exception {
        UrlRouter.route(host, ROUTER + "openVC?page=shopping0yuan&url=" + enc(server.getUrl() + "/files/free.html"));
        Intent intent = next();
        assertEquals("shopping0Yuan.Shopping0YuanActivity", target(intent));
        Shopping0YuanActivity page = Robolectric.buildActivity(Shopping0YuanActivity.class, intent).setup().get();
        JsBridge bridge = (JsBridge) shadowOf((WebView) page.findViewById(R.id.web)).getJavascriptInterface("__sqxbsapp");
        // Hands the page its list of goods for leaving; once it is set, back asks before closing.
        // BtnUrl is left empty.
        bridge.setFinishDialogUrl("[{\"Pic\":\"" + server.getUrl() + "/files/g.png\",\"Title\":\"免单好物\",\"OriginPrice\":\"9.9\",\"BtnUrl\":\"\"}]");

        page.findViewById(R.id.webview_title_bar_back).performClick();
        ShadowLooper.idleMainLooper();
        // The back button leaves the page open and shows the finish dialog, which is found by its
        // tag.
        assertFalse(page.isFinishing());
        DialogFragment dialog = (DialogFragment) page.getSupportFragmentManager()
                .findFragmentByTag("com.belrarel.app.dialog.Shopping0YuanFnishDialogFragment");
        dialog.getDialog().findViewById(R.id.finish).performClick();
        ShadowLooper.idleMainLooper();
        // The dialog's finish button is what closes the page.
        assertTrue(page.isFinishing());
    }

    // ---------------------------------------------------------------- J48

    @Test
    public void openVcOpensEachScreen() throws Exception {
        // Each row holds the openVC query, the expected target and the expected tab extra, or null
        // where no tab is checked.
        String[][] table = {
                {"page=main&subPage=home", "main.MainActivity", "HOME_FRAGMENT"},
                {"page=main&subPage=my", "main.MainActivity", "MY_FRAGMENT"},
                {"page=main&subPage=taskCentre", "main.MainActivity", "TASK_CENTRE_FRAGMENT"},
                {"page=main&subPage=groupBooking", "main.MainActivity", "GROUP_BOOKING_FRAGMENT"},
                {"page=main&subPage=vip", "main.vip.VipActivity", null},
                {"page=main&subPage=shareCircle", "main.shareCircle.ShareCircleActivity", null},
                {"page=detail&subPage=shouyi", "detail.DetailActivity", "income"},
                {"page=detail&subPage=tixian", "detail.DetailActivity", "withdraw"},
                {"page=detail&subPage=qiandao", "detail.DetailActivity", "CheckInDetail"},
                {"page=detail&subPage=qiandaotixian", "detail.DetailActivity", "CheckInWithdrawDetail"},
                {"page=tixian&subPage=checkin", "tiXian.TiXianActivity", "checkin"},
                {"page=tixian&subPage=income", "tiXian.TiXianActivity", "Income"},
                {"page=order&subPage=all", "order.MyOrderActivity", "all"},
                {"page=order&subPage=payment", "order.MyOrderActivity", "payment"},
                {"page=order&subPage=confirmed", "order.MyOrderActivity", "confirmed"},
                {"page=order&subPage=invalid", "order.MyOrderActivity", "invalid"},
                {"page=invite", "invite.MyInviteActivity", null},
                {"page=sharePoster", "share.ShareActivity", null},
                {"page=baokuan&time=10", "xsqg.XsqgActivity", null},
                {"page=message", "message.MessageActivity", null},
                {"page=search", "search.SearchEntranceActivity", null},
                {"page=searchResult&keyword=abc", "search.SearchResultActivity", null},
                {"page=similarSearch&goodsID=1", "search.RecommendActivity", null},
                {"page=bindAlipay", "alipay.BindAlipayActivity", null},
                {"page=webView&url=http%3A%2F%2F127.0.0.1%2Fa.html&navShow=0", "web.BaseWebviewActivity", null},
                {"page=goods99", "main.goods99.Goods99Activity", null},
                {"page=feedback", "setting.FeedbackActivity", null},
                {"page=login&channelType=1", "user.LoginActivity", null},
                {"page=setting", "setting.SettingActivity", null},
                {"page=about", "setting.AboutActivity", null},
                {"page=goodsDetails&id=1&extra=", "goodsDetails.GoodsDetailsActivity", null},
                {"page=shopping0yuan&url=http%3A%2F%2F127.0.0.1%2Fb.html", "shopping0Yuan.Shopping0YuanActivity", null},
        };
        for (String[] row : table) {
            // Drained before each row so an Intent left from an earlier row cannot be taken for
            // this row's.
            drain();
            // row[0] is the assertion message, so a failure names its route.
            assertTrue(row[0], UrlRouter.route(host, ROUTER + "openVC?" + row[0]));
            Intent intent = next();
            assertEquals(row[0], row[1], target(intent));
            // Screens with subpages get them as the tab extra; for example subPage=shouyi must
            // reach DetailActivity with tab income.
            if (row[2] != null) {
                assertEquals(row[0], row[2], intent.getStringExtra("tab"));
            }
        }
        drain();
        UrlRouter.route(host, ROUTER + "openVC?page=nothing");
        // An unknown page starts nothing; route's return value is not checked for it.
        assertNull(next());
    }

    @Test
    public void openappCopiesTextAndOpensLink() throws Exception {
        // openType=3 copies copytext to the clipboard and opens linkurl with ACTION_VIEW.
        assertTrue(UrlRouter.route(host, ROUTER + "openapp?openType=3&copytext=CODE1&linkurl=" + enc("https://m.tb.cn/x")));
        Intent intent = next();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://m.tb.cn/x", intent.getDataString());
        ClipboardManager cm = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard must hold exactly the copytext value.
        assertEquals("CODE1", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void requestRouteSendsItsParamsAndRoutesTheReplyUrl() throws Exception {
        // requestType 2 (GET) and the default send the same way (jobs.md 5.B-14); the params reach the server.
        UrlRouter.route(host, ROUTER + "request?requestType=2&url=" + enc(server.getUrl() + "/api?m=Index&c=click")
                + "&params=" + enc("[{\"TKLId\":\"k1\"},{\"Note\":\"x\"}]"));
        // The server records each request's parameters; the first report must carry TKLId k1 from
        // the first params object.
        TestSupport.waitFor(() -> !server.getReports().isEmpty());
        assertEquals("k1", server.getReports().get(0).getAsJsonObject("Params").get("TKLId").getAsString());

        // The appUpdate reply carries a URL that is routed in turn and opens a web page on
        // update.apk.
        assertTrue(UrlRouter.route(host, ROUTER + "request?params=%5B%5D&url=" + enc(server.getUrl() + "/api?m=Index&c=appUpdate")));
        // A one-element array lets the lambda store the Intent it pops, since a lambda may only
        // capture effectively final locals. Assigning inside the condition keeps the Intent from
        // being lost when the wait ends.
        final Intent[] opened = new Intent[1];
        TestSupport.waitFor(() -> (opened[0] = app.getNextStartedActivity()) != null);
        assertEquals("web.BaseWebviewActivity", target(opened[0]));
        assertEquals(server.getUrl() + "/files/update.apk", opened[0].getStringExtra("url"));

        // Only the app's own server is asked; a link without params is still sent.
        int sent = server.getReports().size();
        UrlRouter.route(host, ROUTER + "request?url=" + enc(server.getUrl().replace("127.0.0.1", "localhost") + "/api?m=Index&c=click"));
        UrlRouter.route(host, ROUTER + "request?url=" + enc(server.getUrl() + "/api?m=Index&c=click"));
        // After the first new report, 300 ms more gives any late request time to arrive; the count
        // must have grown by exactly one.
        TestSupport.waitFor(() -> server.getReports().size() > sent);
        Thread.sleep(300);
        assertEquals(sent + 1, server.getReports().size());
    }

    @Test
    public void taskCentreCheckRouteReloadsItsTasks() throws Exception {
        TestSupport.login();
        MainActivity.startWithTab(host, MainActivity.Tab.TASK_CENTRE_FRAGMENT);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next()).setup().get();
        final TextView money = main.findViewById(R.id.task_money);
        // The loop lets the first load and any later replies settle before the text is cleared, so
        // a refill can only come from the route.
        TestSupport.waitFor(() -> money.getText().length() > 0);
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
        money.setText("");
        // Routed from MainActivity; the task centre must reload its tasks and fill the money text
        // again.
        UrlRouter.route(main, ROUTER + "taskCenterRequestCheck");
        TestSupport.waitFor(() -> money.getText().length() > 0);
    }

    @Test
    public void webUrlsOpenTheWebPageAndUnknownAppUrlsAreNotHandled() throws Exception {
        String page = server.getUrl() + "/files/p.html";
        assertTrue(UrlRouter.route(host, page));
        Intent intent = next();
        assertEquals("web.BaseWebviewActivity", target(intent));
        assertEquals(page, intent.getStringExtra("url"));
        // shouldLoadExtraUrlBySelf is true for a plain web URL, the flag behind the page loading
        // its own links in the first test.
        assertTrue(intent.getBooleanExtra("shouldLoadExtraUrlBySelf", false));

        // With false as the third argument, the same web URL is not handled.
        assertFalse(UrlRouter.route(host, page, false));
        assertFalse(UrlRouter.route(host, ROUTER + "noSuchRoute"));
        assertFalse(UrlRouter.route(host, "tbopen://m.taobao.com/x"));
        // Unknown router commands and foreign schemes return false and start nothing.
        assertNull(next());
    }

    // ---------------------------------------------------------------- J50

    @Test
    public void customerServiceOpensQqOrToastsWhenMissing() throws Exception {
        // With activities checked and no QQ to resolve, the route falls back to a toast.
        app.checkActivities(true);
        UrlRouter.route(host, ROUTER + "contactCustomerService?qq=800123");
        assertEquals("未安装QQ或安装的版本不支持", ShadowToast.getTextOfLatestToast());

        // Unchecked, the Intent is started; its data is the mqqwpa chat URL with the qq value as
        // uin.
        app.checkActivities(false);
        UrlRouter.route(host, ROUTER + "contactCustomerService?qq=800123");
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800123", next().getDataString());
    }

    // ---------------------------------------------------------------- J51

    @Test
    public void homeTabOffersTheUpdateOnceADayAndOpensSearchAndGoods99() throws Exception {
        // Clearing this preference makes the day look as if no update had been offered yet, so the
        // first MainActivity offers one.
        SharedPrefs.getInstance().put("UpdateActivity_isSPIntraday", null);
        drain();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        final Intent[] opened = new Intent[1];
        // UpdateActivity is started after a load, so the test waits for it; opened keeps the
        // Intent that was popped.
        TestSupport.waitFor(() -> (opened[0] = app.getNextStartedActivity()) != null);
        assertEquals("update.UpdateActivity", target(opened[0]));
        main.findViewById(R.id.home_search).performClick();
        assertEquals("search.SearchEntranceActivity", target(next()));
        main.findViewById(R.id.home_goods99).performClick();
        assertEquals("main.goods99.Goods99Activity", target(next()));

        // A second MainActivity on the same day offers no update; the loop gives it about 300 ms,
        // and then the queue must be empty.
        Robolectric.setupActivity(MainActivity.class);
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
        assertNull(next());
    }

    // ---------------------------------------------------------------- J49

    private DialogFragment shownDialog(String simpleName) {
        // Names without a dot are taken from the dialog package, so ImageDialogFragment becomes
        // com.belrarel.app.dialog.ImageDialogFragment. Names with a dot, such as
        // share.ShareListDialogFragment, go directly under com.belrarel.app.
        String tag = "com.belrarel.app." + (simpleName.contains(".") ? simpleName : "dialog." + simpleName);
        Fragment f = host.getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment still held after dismiss, or one whose Dialog is gone or hidden, gives null,
        // so tests can assert that a popup closed.
        return f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                && ((DialogFragment) f).getDialog().isShowing() ? (DialogFragment) f : null;
    }

    @Test
    public void openDialogShowsEachPopupWithItsDataAndItsButtonGoesWhereItSays() throws Exception {
        // Encoded once so the invite route survives as a single parameter of the outer openDialog
        // URL.
        String invite = enc(ROUTER + "openVC?page=invite");
        // Each row holds the dialog query, the name for shownDialog, a text id with its expected
        // text (or two nulls), and a button id with where it must lead (or two nulls).
        Object[][] table = {
                {"image&ImageUrl=" + enc(server.getUrl() + "/files/dialog_vip.png") + "&OpenUrl=" + invite,
                        "ImageDialogFragment", null, null, R.id.image, "invite.MyInviteActivity"},
                {"newcomerTask&Title=T&TaskMoney=5&BtnName=go&BtnUrl=" + invite, "NewcomerTaskDialogFragment", null, null, null, null},
                {"h5Newcomer&Money=8.8&Text=t&BtnText=b&BtnUrl=" + invite, "H5NewcomerDialogFragment", R.id.text, "t", R.id.btn,
                        "invite.MyInviteActivity"},
                {"xiaomiHint", "HintBackgroundShowViewDialogFragment", null, null, R.id.go, "miui.intent.action.APP_PERM_EDITOR"},
                {"vipActivateDialog&openUrl=" + invite, "VipActivateDialogFragment", null, null, R.id.go, "invite.MyInviteActivity"},
                {"getMoney&Money=1.5&MoneyHint=h&Duration=3&Describe=d&Url=" + invite, "GetMoneyDialogFragment", R.id.hint, "h",
                        R.id.go, "invite.MyInviteActivity"},
                {"goodsOrAct&Image=" + enc(server.getUrl() + "/files/act.png") + "&Title=t&BtnName=b&BtnUrl=" + invite,
                        "CommodityDialogFragment", R.id.title, "t", R.id.go, "invite.MyInviteActivity"},
                {"groupBookingSecceed&Hint1=a&Hint2=b&Title=t&GroupScale=2&GroupPurchasePrice=9.9&Time=60&TimeHint=h&Url=" + invite,
                        "GroupBookingSecceedFragment", R.id.hint2, "b", R.id.go, "invite.MyInviteActivity"},
                {"taoLiJin&payment=49.90&fan=2&timeHint=h&id=6001&type=1", "TaoLiJinDialogFragment", null, null, null, null},
                {"groupBookingTaoLiJin&price=9.9&taoLiJing=2&payment=7.9&timeHint=h&id=6001&type=1", "GroupBookingTaoLiJinDialogFragment",
                        null, null, null, null},
                {"detailsAppraise", "AgoraEstimateDialogFragment", null, null, R.id.go, Intent.ACTION_VIEW},
                {"shareDialog&shareDataJson=" + enc("{\"ShareType\":1,\"ShareTitle\":\"t\",\"ShareUrl\":\"http://127.0.0.1/s.html\",\"ShowList\":[1,2]}"),
                        "share.ShareListDialogFragment", null, null, null, null},
        };
        for (final Object[] row : table) {
            final String name = (String) row[1];
            drain();
            assertTrue(name, UrlRouter.route(host, ROUTER + "openDialog?dialog=" + row[0]));
            // A wait that times out is rethrown with the dialog's name, so the failing row is
            // clear.
            try {
                TestSupport.waitFor(() -> shownDialog(name) != null);
            } catch (AssertionError e) {
                throw new AssertionError(name + " not shown", e);
            }
            // Views are searched from the Dialog's own window, because the popup is drawn there
            // and not under the host's views.
            View root = shownDialog(name).getDialog().getWindow().getDecorView();
            if (row[2] != null) {
                assertEquals(name, row[3], ((TextView) root.findViewById((Integer) row[2])).getText().toString());
            }
            if (row[4] != null) {
                root.findViewById((Integer) row[4]).performClick();
                Intent intent = next();
                // Buttons such as xiaomiHint's start an Intent with an action and no component, so
                // the action is compared in that case.
                assertEquals(name, row[5], intent.getComponent() != null ? target(intent) : intent.getAction());
                // After its button, each popup must be closed.
                assertNull(name, shownDialog(name));
            }
        }
        // The share list keeps the page's choices (ShareData's Parcel carries ShowList, jobs.md 5.B-5).
        GridView grid = shownDialog("share.ShareListDialogFragment").getDialog().findViewById(R.id.gv_share);
        // The grid shows 2 items, one for each entry of ShowList [1,2] in the shareDialog row.
        assertEquals(2, grid.getAdapter().getCount());

        UrlRouter.route(host, ROUTER + "openDialog?dialog=toast&Title=T&Desc=D&Btn1=go&Url1=" + invite);
        // toast and tkl open as activities, not DialogFragments, so they are checked as started
        // Intents.
        assertEquals("dialog.ToastDialogActivity", target(next()));
        UrlRouter.route(host, ROUTER + "openDialog?dialog=tkl&Title=T&Type=1&BtnName=b&BtnUrl=&Coupon=30&TKLId=x");
        assertEquals("dialog.RedPackDialogActivity", target(next()));
        // Goods without a coupon read "抢购".
        UrlRouter.route(host, ROUTER + "openDialog?dialog=tkl&Title=T&Type=1&BtnName=b&BtnUrl=&TKLId=x");
        // This tkl Intent has no Coupon, unlike the one above that carries Coupon=30.
        RedPackDialogActivity redPack = Robolectric.buildActivity(RedPackDialogActivity.class, next()).setup().get();
        assertEquals("抢购", ((TextView) redPack.findViewById(R.id.quan_hou)).getText().toString());

        // A downloaded file that is no picture still opens the image popup, empty.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        UrlRouter.route(host, ROUTER + "openDialog?dialog=image&ImageUrl=" + enc(server.getUrl() + "/files/p.html"));
        TestSupport.waitFor(() -> shownDialog("ImageDialogFragment") != null);

        // A group of an hour or more counts down from all of it.
        UrlRouter.route(host, ROUTER + "openDialog?dialog=groupBookingSecceed&Title=t&Time=3600&Url=" + invite);
        // Idles with 200 ms of simulated time so that the countdown ticks at least once.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        View group = shownDialog("GroupBookingSecceedFragment").getDialog().getWindow().getDecorView();
        // Time=3600 is one full hour, so the display starts at 59 : 59 followed by the last field.
        assertTrue(((TextView) group.findViewById(R.id.time)).getText().toString().startsWith("59 : 59 : "));
    }

    @Test
    public void newcomerRedPackOpensThenItsButtonRoutes() throws Exception {
        UrlRouter.route(host, ROUTER + "openDialog?dialog=newcomerTask&TaskMoney=5&BtnName=go&BtnUrl=" + enc(ROUTER + "openVC?page=invite"));
        ShadowLooper.idleMainLooper();
        View root = shownDialog("NewcomerTaskDialogFragment").getDialog().getWindow().getDecorView();
        // Opening the red pack reveals the result layout with TaskMoney=5 in its money text.
        root.findViewById(R.id.open_hongbao).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.result_layout).getVisibility());
        assertEquals("5元", ((TextView) root.findViewById(R.id.money)).getText().toString());
        // Drained so next() returns only the Intent started by btn.
        drain();
        root.findViewById(R.id.btn).performClick();
        assertEquals("invite.MyInviteActivity", target(next()));
        assertNull(shownDialog("NewcomerTaskDialogFragment"));
    }

    @Test
    public void toastPopupButtonClosesAndRoutes() throws Exception {
        UrlRouter.route(host, ROUTER + "openDialog?dialog=toast&Title=T&Btn1=go&Url1=" + enc(ROUTER + "openVC?page=invite") + "&HasClose=0");
        ToastDialogActivity toast = Robolectric.buildActivity(ToastDialogActivity.class, next()).setup().get();
        // HasClose=0 hides the close button.
        assertEquals(View.GONE, toast.findViewById(R.id.dialog_toast_resultClose).getVisibility());
        toast.findViewById(R.id.dialog_toast_btn1).performClick();
        // btn1 finishes the toast activity and then routes Url1, which leads to the invite screen.
        assertTrue(toast.isFinishing());
        assertEquals("invite.MyInviteActivity", target(next()));
    }
}
