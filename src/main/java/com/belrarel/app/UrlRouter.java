/*
 * Turns URL strings into in-app actions: opening screens, showing dialogs, launching external
 * apps, calling the server, or falling back to a web view. A static UriMatcher is filled once from
 * UriDefine when the class loads, and its match codes are the enum ordinals. route() uses that
 * code to pick a UriDefine and dispatch on it. openVC links go to openPage, which looks up the
 * page and subPage query values in OpenCVType. openDialog links go to handleDialog, which copies
 * query values into dialog data objects. Request links call the server and feed the returned URL
 * back into route(). The matcher is the only shared state and is never changed after class
 * initialisation.
 */
package com.belrarel.app;

import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.net.Uri;
import android.text.TextUtils;

import com.belrarel.app.alipay.BindAlipayActivity;
import com.belrarel.app.data.CommodityDialogData;
import com.belrarel.app.data.GetMoneyDialogData;
import com.belrarel.app.data.GroupBookingSecceedData;
import com.belrarel.app.data.GroupBookingTaoLiJinDialogData;
import com.belrarel.app.data.ImageDialogData;
import com.belrarel.app.data.NewcomerTaskDialogData;
import com.belrarel.app.data.RedPackData;
import com.belrarel.app.data.TaoLiJinDialogData;
import com.belrarel.app.data.ToastDialogData;
import com.belrarel.app.data.UrlRouterRequestData;
import com.belrarel.app.detail.DetailActivity;
import com.belrarel.app.dialog.AgoraEstimateDialogFragment;
import com.belrarel.app.dialog.CommodityDialogFragment;
import com.belrarel.app.dialog.GetMoneyDialogFragment;
import com.belrarel.app.dialog.GroupBookingSecceedFragment;
import com.belrarel.app.dialog.GroupBookingTaoLiJinDialogFragment;
import com.belrarel.app.dialog.GuidanceOrderDialogFragment;
import com.belrarel.app.dialog.H5NewcomerDialogFragment;
import com.belrarel.app.dialog.HintBackgroundShowViewDialogFragment;
import com.belrarel.app.dialog.ImageDialogFragment;
import com.belrarel.app.dialog.NewcomerTaskDialogFragment;
import com.belrarel.app.dialog.RedPackDialogActivity;
import com.belrarel.app.dialog.TaoLiJinDialogFragment;
import com.belrarel.app.dialog.ToastDialogActivity;
import com.belrarel.app.dialog.VipActivateDialogFragment;
import com.belrarel.app.goodsDetails.GoodsDetailsActivity;
import com.belrarel.app.invite.MyInviteActivity;
import com.belrarel.app.main.MainActivity;
import com.belrarel.app.main.goods99.Goods99Activity;
import com.belrarel.app.main.home.dete.H5UserDialogData;
import com.belrarel.app.main.shareCircle.ShareCircleActivity;
import com.belrarel.app.main.taskCentre.TaskCentreFragment;
import com.belrarel.app.main.vip.VipActivity;
import com.belrarel.app.message.MessageActivity;
import com.belrarel.app.order.MyOrderActivity;
import com.belrarel.app.search.RecommendActivity;
import com.belrarel.app.search.SearchEntranceActivity;
import com.belrarel.app.search.SearchResultActivity;
import com.belrarel.app.setting.AboutActivity;
import com.belrarel.app.setting.FeedbackActivity;
import com.belrarel.app.setting.SettingActivity;
import com.belrarel.app.share.ShareActivity;
import com.belrarel.app.share.ShareData;
import com.belrarel.app.shopping0Yuan.Shopping0YuanActivity;
import com.belrarel.app.tiXian.TiXianActivity;
import com.belrarel.app.user.LoginActivity;
import com.belrarel.app.util.UiHelper;
import com.belrarel.app.util.QqChatOpener;
import com.belrarel.app.util.TaobaoHelper;
import com.belrarel.app.web.BaseWebviewActivity;
import com.belrarel.app.xsqg.XsqgActivity;
import com.weiliu.library.ErrorLogger;
import com.weiliu.library.RootActivity;
import com.weiliu.library.json.JsonUtils;
import com.weiliu.library.task.http.HttpParams;
import com.weiliu.library.task.PageLoader;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UrlRouter {
    /**
     * With NO_MATCH as the root code, match() returns -1 for any URI whose authority and path were
     * not registered; route() maps that to UriDefine.NONE.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private static final Pattern idPattern = Pattern.compile("/(\\d+)");

    static {
        // Each constant is registered under its own ordinal, so route() can turn a match code
        // straight back into a constant with values()[code]. Adding or reordering constants needs
        // no other change.
        for (UriDefine uri : UriDefine.values()) {
            // NONE has a null path and only serves as the fallback for unmatched URLs, so it is
            // never registered.
            if (uri != UriDefine.NONE) {
                addUri(uri.authority, uri.path, uri.ordinal());
            }
        }
    }

    /**
     * Same as calling route(context, url, true): a URL that is not an app route but parses as a
     * java.net.URL is opened in a web view.
     */
    public static boolean route(Context context, String url) {
        return route(context, url, true);
    }


    /**
     * 处理路由，比如系统本身的url，也比如web页url
     *
     * @param url  URL
     * @param open 是否需要打开另一个网页，比如如果不是系统本身的url，则默认打开一个webview
     * @return 是否已处理该url
     */
    public static boolean route(final Context context, String url, boolean open) {
        // A null or empty URL is reported as unhandled before any parsing.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        int match = uriMatcher.match(uri);
        // Anything outside the enum's range, including the -1 from a failed match, becomes NONE
        // and so reaches the default branch. For example, an ordinary web link with a different
        // authority gets -1 and is treated as a web page.
        UriDefine uriDefine = match < 0 || match >= UriDefine.values().length ?
                UriDefine.NONE : UriDefine.values()[match];
        // Recognised routes count as handled even when their case ends up doing nothing, such as a
        // missing qq value or the wrong kind of context. Only a failure while opening an external
        // app, or the web fallback being refused, sets this to false.
        boolean matched = true;
        switch (uriDefine) {
            case openapp:
                String copyText = uri.getQueryParameter("copytext");//复制一段文字，可为空
                String linkurl = uri.getQueryParameter("linkurl");//淘宝app打开地址
                String pid = uri.getQueryParameter("pid");//应用的pid
                String itemId = uri.getQueryParameter("itemId");//商品id
                String openType = uri.getQueryParameter("openType");//打开方式：1详情，2小程序，其他按链接打开
                String openTitle = uri.getQueryParameter("hint");//打开渠道的名字
                // 1.复制文本到剪切板
                UiHelper.openWithChannel(copyText, context, false);

                // Only the opening step is guarded; the clipboard copy above has already run
                // whether or not the open succeeds.
                try {
                    // 2.打开淘宝

                    if (TextUtils.equals(openType, "1")) {//打开商详
                        // Opening the detail page needs a RootActivity. With any other context
                        // nothing opens, but the route is still reported as handled.
                        if (context instanceof RootActivity) {
                            TaobaoHelper.openDetailPage((RootActivity) context, pid, itemId);
                        }
                    } else if (TextUtils.equals(openType, "2")) {//打开小程序
                        TaobaoHelper.openTaobaoUrl(linkurl, openTitle);
                    } else {//默认根据url走
                        // NEW_TASK lets this start from a non-activity context. Together with
                        // CLEAR_TASK, it also clears the task that the target activity is launched
                        // into.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // If linkurl is absent, Uri.parse(null) throws. That exception, or one
                        // from having no app to handle the intent, is caught below.
                        intent.setData(Uri.parse(linkurl));
                        context.startActivity(intent);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Reporting false tells the caller the link could not be opened, so it can
                    // fall back to something else.
                    matched = false;
                }

                break;
            case openVC:
                openPage(context, uri);

                break;
            case contactCustomerService://联系客服，比如跳转QQ

                String qq = uri.getQueryParameter("qq");

                // A missing or empty qq value does nothing, yet the route still counts as handled.
                if (!TextUtils.isEmpty(qq)) {
                    QqChatOpener.openQqChat(context, qq);
                }

                break;
            case openDialog:
                handleDialog(context, uri);
                break;
            case taskCenterShareSuccess://分享成功回调
                // This callback only has an effect while the context is MainActivity and its
                // current fragment is the task centre. In every other state it is ignored
                // silently.
                if (context instanceof MainActivity) {
                    final MainActivity mainActivity = (MainActivity) context;
                    if (mainActivity.currentFragment instanceof TaskCentreFragment) {
                        // The money value is passed on as the raw query string and may be null.
                        String money = uri.getQueryParameter("money");
                        ((TaskCentreFragment) mainActivity.currentFragment).showShareReward(money);
                    }
                }
                break;
            case taskCenterRequestCheck://重新获取任务列表
                if (context instanceof MainActivity) {
                    final MainActivity mainActivity = (MainActivity) context;
                    if (mainActivity.currentFragment instanceof TaskCentreFragment) {
                        ((TaskCentreFragment) mainActivity.currentFragment).refreshTaskState();
                    }
                }
                break;
            case request:
                String requestUrl = uri.getQueryParameter("url");
                String requestType = uri.getQueryParameter("requestType");//2为get
                String json = uri.getQueryParameter("params");
                // Only the app's own server is asked; its reply is routed like any link.
                if (!TextUtils.equals(Uri.parse(requestUrl).getHost(), Uri.parse(ApiRequest.serverUrl()).getHost())) {
                    // Leaving the switch here keeps matched true, so a request aimed at another
                    // host is reported as handled even though nothing is sent.
                    break;
                }

                // Request parameters are collected into this wrapper's HttpParams before the
                // request starts.
                GyqParams gyqParams = new GyqParams(new HttpParams());
                try {
                    // The params value must be a JSON array of objects whose keys are merged in
                    // order. For example, [{"a":"1"},{"b":2}] yields a=1 and b=2; getString turns
                    // non-string values into text. A missing value is treated as an empty array.
                    JSONArray paramsArray = new JSONArray(json == null ? "[]" : json);

                    for (int i = 0; i < paramsArray.length(); i++) {
                        JSONObject paramsObject = paramsArray.getJSONObject(i);
                        Iterator<String> it = paramsObject.keys();

                        while (it.hasNext()) {//遍历JSONObject
                            String key = it.next();
                            String childValue = paramsObject.getString(key);
                            gyqParams.getParams().put(key, childValue);
                        }
                    }
                } catch (JSONException e) {
                    ErrorLogger.log(e);
                }

                // Any other requestType, including none at all, leaves the request type at the
                // params' default.
                if (TextUtils.equals("2", requestType)) {//2为get请求
                    gyqParams.getParams( HttpParams.Type.GET);
                }

                // The loader is built on the application instance rather than the routing context.
                final PageLoader pageLoader = new PageLoader(GyqApplication.getInstance());
                // route() returns true at once; the reply arrives later through this callback.
                pageLoader.startRequest(requestUrl, gyqParams, new ApiCallback<UrlRouterRequestData>(){
                    @Override
                    public void onSuccess(UrlRouterRequestData data, String message) {
                        if (data != null) {
                            // The returned Url is routed again with open set to true. It may be
                            // another app route, including another request link, or a web page
                            // shown in a web view.
                            route(context, data.Url);
                        }
                    }
                });


                break;
            default:
                // The java.net.URL constructor only accepts strings with a protocol it knows, such
                // as http or https. A bare word like "abc" throws, so it is reported as unhandled
                // and nothing opens.
                if (open) {
                    try {
                        new URL(url);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        matched = false;
                        // Leaves the switch without opening a web view; matched is already false.
                        break;
                    }
                    BaseWebviewActivity.startWithExtras(context, url, false, true);
                } else {
                    // With open false, an unrecognised URL is only reported as unhandled, so the
                    // caller can deal with it.
                    matched = false;
                }
        }

        return matched;
    }

    /**
     * Registers one route with the matcher. UriMatcher does not expect a leading slash on the
     * path, so exactly one is removed here. A null pattern is passed through unchanged.
     */
    private static void addUri(String authority, String pathPattern, int code) {
        if (pathPattern != null && pathPattern.charAt(0) == '/') {
            // UriMatcher忽略开头的/
            pathPattern = pathPattern.substring(1);
        }
        uriMatcher.addURI(authority, pathPattern, code);
    }

    /**
     * Chooses a dialog from the "dialog" query value; a missing value or an unknown name does
     * nothing. Each case copies query values of the same names into a data object, and absent
     * values stay null. Most dialogs are fragments and so need a RootActivity host. The toast and
     * tkl cases start activities and accept any Context.
     */
    private static void handleDialog(final Context context, Uri uri) {
        String dialog = uri.getQueryParameter("dialog");
        if (dialog == null) {
            return;
        }
        switch (dialog) {
            case "image":
                if (context instanceof RootActivity) {
                    ImageDialogData data = new ImageDialogData();
                    data.ImageUrl = uri.getQueryParameter("ImageUrl");
                    data.OpenUrl = uri.getQueryParameter("OpenUrl");
                    ImageDialogFragment.showDialog((RootActivity) context, null, data);
                }
                break;
            case "toast":
                ToastDialogData toastDialogData = new ToastDialogData();
                toastDialogData.Title = uri.getQueryParameter("Title");
                toastDialogData.Desc = uri.getQueryParameter("Desc");
                toastDialogData.Btn1 = uri.getQueryParameter("Btn1");
                toastDialogData.Btn2 = uri.getQueryParameter("Btn2");
                toastDialogData.Url1 = uri.getQueryParameter("Url1");
                toastDialogData.Url2 = uri.getQueryParameter("Url2");
                toastDialogData.HasClose = uri.getQueryParameter("HasClose");

                // This dialog is an activity, so it is shown even when the context is not a
                // RootActivity.
                ToastDialogActivity.show(context, toastDialogData);
                break;
            case "newcomerTask":
                if (context instanceof RootActivity) {
                    NewcomerTaskDialogData newcomerTaskDialogData = new NewcomerTaskDialogData();
                    newcomerTaskDialogData.Title = uri.getQueryParameter("Title");
                    newcomerTaskDialogData.TaskDesc = uri.getQueryParameter("TaskDesc");
                    newcomerTaskDialogData.TaskMoney = uri.getQueryParameter("TaskMoney");
                    newcomerTaskDialogData.TaskTitle = uri.getQueryParameter("TaskTitle");
                    newcomerTaskDialogData.Description = uri.getQueryParameter("Description");
                    newcomerTaskDialogData.BtnName = uri.getQueryParameter("BtnName");
                    newcomerTaskDialogData.BtnUrl = uri.getQueryParameter("BtnUrl");
                    NewcomerTaskDialogFragment.showDialog((RootActivity) context, null, newcomerTaskDialogData);
                }
                break;
            case "h5Newcomer":
                if (context instanceof RootActivity) {
                    H5UserDialogData h5UserDialogData = new H5UserDialogData();
                    h5UserDialogData.Status = uri.getQueryParameter("Status");
                    h5UserDialogData.Money = uri.getQueryParameter("Money");
                    h5UserDialogData.Text = uri.getQueryParameter("Text");
                    h5UserDialogData.BtnUrl = uri.getQueryParameter("BtnUrl");
                    h5UserDialogData.BtnText = uri.getQueryParameter("BtnText");
                    h5UserDialogData.NextBtnText = uri.getQueryParameter("NextBtnText");
                    h5UserDialogData.NextBtnUrl = uri.getQueryParameter("NextBtnUrl");
                    H5NewcomerDialogFragment.showNewcomerDialog((RootActivity) context, null, h5UserDialogData);
                }
                break;
            case "xiaomiHint":
                if (context instanceof RootActivity) {
                    HintBackgroundShowViewDialogFragment.showHintBackgroundDialog((RootActivity) context, null);
                }
                break;
            case "vipActivateDialog":
                if (context instanceof RootActivity) {

                    String openUrl = uri.getQueryParameter("openUrl");

                    VipActivateDialogFragment.show((RootActivity) context, null,openUrl);
                }
                break;
            case "shareDialog":

                if (context instanceof RootActivity) {
                    String shareDataJson = uri.getQueryParameter("shareDataJson");

                    // The whole share payload comes as one JSON string in a query value.
                    ShareData shareData = JsonUtils.fromJson(shareDataJson, ShareData.class);

                    // If no ShareData can be built, for example when shareDataJson is absent, this
                    // case ends without sharing anything.
                    if(shareData == null){
                        break;
                    }

                    shareData.share((RootActivity)context);
                }

                break;
            case "getMoney":
                if (context instanceof RootActivity) {
                    GetMoneyDialogData getMoneyDialogData = new GetMoneyDialogData();
                    getMoneyDialogData.Money = uri.getQueryParameter("Money");
                    getMoneyDialogData.MoneyHint = uri.getQueryParameter("MoneyHint");
                    getMoneyDialogData.Duration = uri.getQueryParameter("Duration");
                    getMoneyDialogData.Describe = uri.getQueryParameter("Describe");
                    getMoneyDialogData.Url = uri.getQueryParameter("Url");
                    GetMoneyDialogFragment.show((RootActivity) context, null, getMoneyDialogData);
                }
                break;
            case "goodsOrAct":
                if (context instanceof RootActivity) {
                    CommodityDialogData dialogData = new CommodityDialogData();
                    dialogData.Image = uri.getQueryParameter("Image");
                    dialogData.Theme = uri.getQueryParameter("Theme");
                    dialogData.Title = uri.getQueryParameter("Title");
                    dialogData.SecondTitle = uri.getQueryParameter("SecondTitle");
                    dialogData.BtnName = uri.getQueryParameter("BtnName");
                    dialogData.BtnUrl = uri.getQueryParameter("BtnUrl");
                    CommodityDialogFragment.show((RootActivity) context, null, dialogData);
                }
                break;
            case "groupBookingSecceed":
                if (context instanceof RootActivity) {
                    GroupBookingSecceedData data = new GroupBookingSecceedData();
                    data.Hint1 = uri.getQueryParameter("Hint1");
                    data.Hint2 = uri.getQueryParameter("Hint2");
                    data.Title = uri.getQueryParameter("Title");
                    data.Img = uri.getQueryParameter("Img");
                    data.GroupScale = uri.getQueryParameter("GroupScale");
                    data.GroupPurchasePrice = uri.getQueryParameter("GroupPurchasePrice");
                    data.Url = uri.getQueryParameter("Url");
                    data.Time = uri.getQueryParameter("Time");
                    data.TimeHint = uri.getQueryParameter("TimeHint");

                    GroupBookingSecceedFragment.show((RootActivity) context, null , data);
                }

                break;
            case "taskCenterFirstOrderRecommend":
                if (context instanceof RootActivity) {
                    GuidanceOrderDialogFragment.show((RootActivity) context, null);
                }
                break;
            case "tkl":
                RedPackData data = new RedPackData();
                data.Title = uri.getQueryParameter("Title");
                data.Type = uri.getQueryParameter("Type");
                data.BtnName = uri.getQueryParameter("BtnName");
                data.BtnUrl = uri.getQueryParameter("BtnUrl");
                data.ChildTitle = uri.getQueryParameter("ChildTitle");
                data.Coupon = uri.getQueryParameter("Coupon");
                data.RebateMoney = uri.getQueryParameter("RebateMoney");
                data.LastPrice = uri.getQueryParameter("LastPrice");
                data.Hongbao = uri.getQueryParameter("Hongbao");
                data.TKLId = uri.getQueryParameter("TKLId");
                data.GoodsImage = uri.getQueryParameter("GoodsImage");

                // Like the toast case, this starts an activity from any context, with no
                // RootActivity check.
                RedPackDialogActivity.start(context, data);
                break;
            case "taoLiJin":
                if (context instanceof RootActivity) {
                    TaoLiJinDialogData taoLiJinDialogData = new TaoLiJinDialogData();
                    taoLiJinDialogData.payment = uri.getQueryParameter("payment");
                    taoLiJinDialogData.fan = uri.getQueryParameter("fan");
                    taoLiJinDialogData.timeHint = uri.getQueryParameter("timeHint");
                    taoLiJinDialogData.id = uri.getQueryParameter("id");
                    taoLiJinDialogData.type = uri.getQueryParameter("type");

                    TaoLiJinDialogFragment.show((RootActivity) context, null , taoLiJinDialogData);
                }
                break;
            case "groupBookingTaoLiJin":
                if (context instanceof RootActivity) {
                    GroupBookingTaoLiJinDialogData groupBookingTaoLiJinDialogData = new GroupBookingTaoLiJinDialogData();
                    groupBookingTaoLiJinDialogData.price = uri.getQueryParameter("price");
                    groupBookingTaoLiJinDialogData.taoLiJing = uri.getQueryParameter("taoLiJing");
                    groupBookingTaoLiJinDialogData.payment = uri.getQueryParameter("payment");
                    groupBookingTaoLiJinDialogData.timeHint = uri.getQueryParameter("timeHint");
                    groupBookingTaoLiJinDialogData.id = uri.getQueryParameter("id");
                    groupBookingTaoLiJinDialogData.type = uri.getQueryParameter("type");

                    GroupBookingTaoLiJinDialogFragment.show((RootActivity) context, null , groupBookingTaoLiJinDialogData);
                }
                break;
            case "detailsAppraise":
                if (context instanceof RootActivity) {
                    AgoraEstimateDialogFragment.show((RootActivity) context, null);
                }
                break;
        }

    }


    /**
     * Looks up the page and subPage query values in OpenCVType and starts the matching screen.
     * Types with no case below, such as mainShoppingCart and unknown, do nothing at all, and the
     * caller still sees the route as handled.
     */
    private static void openPage(Context context, Uri uri) {
        String page = uri.getQueryParameter("page");
        String subPage = uri.getQueryParameter("subPage");
        // A page value without a matching subPage resolves to unknown. For example, page=main with
        // no subPage matches no constant, because every main entry needs a subPage.
        OpenCVType type = OpenCVType.equse(page, subPage);

        switch (type) {
            case mainHome://主页
                // Home, my, task centre and group booking are tabs inside MainActivity, while vip
                // and share circle open their own activities.
                MainActivity.startWithTab(context, MainActivity.Tab.HOME_FRAGMENT);
                break;
            case mainVip://主页vip
                VipActivity.launch(context);
                break;
            case mainShareCircle://主页圈子
                ShareCircleActivity.start(context);
                break;
            case mainMy://主页我的
                MainActivity.startWithTab(context, MainActivity.Tab.MY_FRAGMENT);
                break;
            case mainTaskCentre://任务中心
                MainActivity.startWithTab(context, MainActivity.Tab.TASK_CENTRE_FRAGMENT);
                break;
            case mainGroupBooking://拼团任务
                MainActivity.startWithTab(context, MainActivity.Tab.GROUP_BOOKING_FRAGMENT);
                break;
            case detailShouyi://明细-收益
                DetailActivity.start(context, DetailActivity.Tab.income);
                break;
            case detailTixian://明细-提现
                DetailActivity.start(context, DetailActivity.Tab.withdraw);
                break;
            case detailQiandao://明细-签到
                DetailActivity.start(context, DetailActivity.Tab.CheckInDetail);
                break;
            case detailQiandaotixian://明细-签到-提现
                DetailActivity.start(context, DetailActivity.Tab.CheckInWithdrawDetail);
                break;
            case tixianCheckin://提现-签到
                TiXianActivity.startWithTab(context, TiXianActivity.Tab.checkin);
                break;
            case tixianIncome://提现-超级分成
                TiXianActivity.startWithTab(context, TiXianActivity.Tab.Income);
                break;
            case orderAll://订单-所有
                MyOrderActivity.start(context, MyOrderActivity.Tab.all);
                break;
            case orderPayment://订单-待返利
                MyOrderActivity.start(context, MyOrderActivity.Tab.payment);
                break;
            case orderConfirmed://订单-已确认
                MyOrderActivity.start(context, MyOrderActivity.Tab.confirmed);
                break;
            case orderInvalid://订单-已失效
                MyOrderActivity.start(context, MyOrderActivity.Tab.invalid);
                break;
            case invite://邀请
                MyInviteActivity.start(context);
                break;
            case sharePoster://分享海报
                ShareActivity.start(context);
                break;
            case baokuan://打开爆款限时抢购页面
                // The time value is passed through raw and may be null.
                XsqgActivity.start(context, uri.getQueryParameter("time"));
                break;
            case message://消息
                MessageActivity.start(context);
                break;
            case search://搜索
                SearchEntranceActivity.start(context);
                break;
            case searchResult://搜索结果
                SearchResultActivity.start(context, uri.getQueryParameter("keyword"));
                break;
            case similarSearch://相似推荐
                RecommendActivity.open(context, uri.getQueryParameter("goodsID"));
                break;
            case bindAlipay://绑定支付宝
                BindAlipayActivity.launch(context);
                break;
            case webView://打开web页
                // Only navShow exactly "0" passes true; any other value, or none, passes false.
                BaseWebviewActivity.start(
                        context,
                        uri.getQueryParameter("url"),
                        TextUtils.equals(uri.getQueryParameter("navShow"), "0"));
                break;
            case goods99://9点拼手气商品列表
                Goods99Activity.start(context);
                break;
            case feedback://建议
                FeedbackActivity.start(context);
                break;
            case login://登陆
                String isShowMain = uri.getQueryParameter("isShowMain");//是否展示主页 1是 0否
                String isShowMainIfLogined = uri.getQueryParameter("isShowMainIfLogined");//若登陆是否展示主页 1是 0否
                // Each flag is true only for the exact value "1"; "0", anything else, or an absent
                // value counts as false.
                LoginActivity.start(context, uri.getQueryParameter("channelType"), TextUtils.equals(isShowMain, "1"), TextUtils.equals(isShowMainIfLogined, "1"));
                break;
            case setting://设置
                SettingActivity.start(context);
                break;
            case about://关于
                AboutActivity.start(context);
                break;
            case goodsDetails://商品详情
                // Both id and extra are passed as raw query values and may be null.
                GoodsDetailsActivity.start(context, uri.getQueryParameter("id") , uri.getQueryParameter("extra"));
                break;
            case shopping0yuan://0元购
                Shopping0YuanActivity.start(
                        context,
                        uri.getQueryParameter("url"),
                        TextUtils.equals(uri.getQueryParameter("navShow"), "0"));
                break;
        }
    }

    /**
     * Route kinds recognised by the matcher. The ordinal of each constant is its matcher code, and
     * NONE must stay unregistered because it is the fallback for codes that match nothing.
     */
    public enum UriDefine {
        NONE(null),
        openapp("other/APP/openapp"),//打开淘宝app
        openVC("other/APP/openVC"),//打开一个内部页面
        contactCustomerService("other/APP/contactCustomerService"),//联系客服
        openDialog("other/APP/openDialog"),//打开一个对话框
        taskCenterShareSuccess("other/APP/taskCenterShareSuccess"),//分享成功
        taskCenterRequestCheck("other/APP/taskCenterRequestCheck"),//重新获取任务列表
        request("other/APP/request");//网络请求

        final String authority;
        final String path;

        /**
         * Every route shares one fixed authority, so only the path tells them apart.
         */
        UriDefine(String path) {
            this.path = path;
            this.authority = "www.app-router.example";
        }
    }

    /**
     * Screens that an openVC link can name, keyed by a page and an optional subPage. A null
     * subPage means the link must carry no subPage value at all.
     */
    public enum OpenCVType {

        mainHome("main", "home"),//主页
        mainShoppingCart("main", "shoppingCart"),//淘宝购物车
        mainVip("main", "vip"),//主页vip
        mainShareCircle("main", "shareCircle"),//主页圈子
        mainMy("main", "my"),//主页我的
        mainTaskCentre("main", "taskCentre"),//任务中心
        mainGroupBooking("main", "groupBooking"),//拼团任务
        detailShouyi("detail", "shouyi"),//明细-收益
        detailTixian("detail", "tixian"),//明细-提现
        detailQiandao("detail", "qiandao"),//明细-签到
        detailQiandaotixian("detail", "qiandaotixian"),//明细-签到-提现
        tixianCheckin("tixian", "checkin"),//提现-签到
        tixianIncome("tixian", "income"),//提现-超级分成
        orderAll("order", "all"),//订单-所有
        orderPayment("order", "payment"),//订单-待返利
        orderConfirmed("order", "confirmed"),//订单-已确认
        orderInvalid("order", "invalid"),//订单-已失效
        invite("invite", null),//邀请
        sharePoster("sharePoster", null),//分享海报
        baokuan("baokuan", null),//爆款限时抢购
        message("message", null),//消息
        search("search", null),//搜索
        searchResult("searchResult", null),//搜索结果
        similarSearch("similarSearch", null),//相似推荐
        bindAlipay("bindAlipay", null),//绑定支付宝
        webView("webView", null),//web
        goods99("goods99", null),//9点拼手气商品列表
        feedback("feedback", null),//反馈页面
        login("login", null),//登陆
        setting("setting", null),//设置
        about("about", null),//关于
        goodsDetails("goodsDetails" , null),//商品详情
        shopping0yuan("shopping0yuan",null),//0元购
        unknown("unknown", "unknown");//未知

        String page;
        String subPage;

        OpenCVType(String page, String subPage) {
            this.page = page;
            this.subPage = subPage;
        }

        /**
         * Scans the constants in declaration order and returns the first whose page and subPage
         * both equal the given values, with two nulls counting as equal. For example, page=invite
         * with no subPage gives invite, but page=invite&subPage=x matches nothing.
         */
        public static OpenCVType equse(String page, String subPage) {
            for (OpenCVType type : OpenCVType.values()) {
                if (TextUtils.equals(page, type.page) && TextUtils.equals(subPage, type.subPage)) {
                    return type;
                }
            }
            // Any pair not listed above falls back to unknown, which openPage ignores.
            return unknown;
        }
    }
}
