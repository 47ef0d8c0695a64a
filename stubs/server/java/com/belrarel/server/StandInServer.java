/*
 * Stand-in for the app's own server, which cannot be had (its address and code are unknown and
 * unreachable). Written from the app's callers: it answers the m/c pairs the app sends to "/api"
 * in the envelope {"Code":200,"Info":"...","Data":...}, plus Taobao's search suggestions ("/sug"),
 * the Taobao order list ("/taobao/orders") and downloads ("/files/<name>"). Seed data comes from
 * seed.json on the class path; state lives in memory per instance. Binds 127.0.0.1 only.
 */
package com.belrarel.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class StandInServer {

    /** Prefix of the app's router URLs (UrlRouter matches the authority only). */
    private static final String ROUTER = "shopapp://www.app-router.example/other/APP/";
    private static final int NOT_LOGGED_IN = 401;

    private final HttpServer http;
    private final ExecutorService executor;
    private final Gson gson = new Gson();
    private final String url;
    private final long startedAt = System.currentTimeMillis();

    // Seed data (placeholders already replaced) and the state the requests change.
    private final JsonObject seed, user;
    private final JsonArray goods, orders, messages, incomeList, withdrawList, signList, signWithdrawList;
    private BigDecimal balance, signBalance;
    private String aliPayAccount, trueName;
    private boolean subscribed;
    private final Set<String> secKillSubscribed = new HashSet<>();
    private int hotWordsOffset;
    private final Set<String> checkInDays = new HashSet<>();
    private final Set<String> dialogsShown = new HashSet<>();
    private final List<String> pendingIncome = new ArrayList<>();
    private final List<String> pendingSign = new ArrayList<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private final List<JsonObject> reports = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        url = "http://127.0.0.1:" + http.getAddress().getPort();
        seed = loadSeed(url);
        user = seed.getAsJsonObject("user");
        goods = seed.getAsJsonArray("goods");
        orders = seed.getAsJsonArray("orders");
        messages = seed.getAsJsonArray("messages");
        incomeList = seed.getAsJsonArray("incomeList");
        withdrawList = seed.getAsJsonArray("withdrawList");
        signList = seed.getAsJsonArray("signList");
        signWithdrawList = seed.getAsJsonArray("signWithdrawList");
        balance = new BigDecimal(str(user, "Balance"));
        signBalance = new BigDecimal(str(user, "SignBalance"));
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/api", this::handleApi);
        http.createContext("/sug", this::handleSuggest);
        http.createContext("/taobao/orders", this::handleTaobaoOrders);
        http.createContext("/files/", this::handleFile);
    }

    public static StandInServer start(int port) {
        try {
            StandInServer server = new StandInServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server cannot bind port " + port, e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getUrl() {
        return url;
    }

    /** The fire-and-forget reports received so far (receipts, clicks, device info), oldest first: {Call, Params, Time}. */
    public synchronized List<JsonObject> getReports() {
        return new ArrayList<>(reports);
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8731);
        System.out.println(server.getUrl());
        Thread.currentThread().join();
    }

    private static JsonObject loadSeed(String base) throws IOException {
        InputStream in = StandInServer.class.getResourceAsStream("/seed.json");
        if (in == null) {
            throw new IOException("seed.json is not on the class path");
        }
        String text = new String(readAll(in), StandardCharsets.UTF_8)
                .replace("{baseEnc}", enc(base)).replace("{base}", base)
                .replace("{routerEnc}", enc(ROUTER)).replace("{router}", ROUTER);
        return new JsonParser().parse(text).getAsJsonObject();
    }

    // ------------------------------------------------------------------ /api

    /** Thrown by handlers to answer a failure envelope. */
    private static final class Failure extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private void handleApi(HttpExchange ex) throws IOException {
        Map<String, String> p = queryParams(ex);
        if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            p.putAll(parseForm(body));
        }
        String mc = p.get("m") + "/" + p.get("c");
        JsonObject reply;
        try {
            synchronized (this) {
                reply = obj("Code", 200, "Info", "成功", "Data", dispatch(mc, p));
            }
        } catch (Failure f) {
            reply = obj("Code", f.code, "Info", f.getMessage(), "Data", null);
        } catch (RuntimeException e) {
            reply = obj("Code", 500, "Info", "服务器错误：" + e, "Data", null);
        }
        send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonElement dispatch(String mc, Map<String, String> p) throws Failure {
        switch (mc) {
            // ---- Index
            case "Index/init": {
                JsonObject init = seed.getAsJsonObject("init").deepCopy();
                JsonArray free = new JsonArray();
                for (JsonObject g : goodsOfType(3)) {
                    free.add(obj("Pic", pic(g), "OriginPrice", str(g, "OriginPrice")));
                }
                init.add("FreeOrderDialog", free);
                return init;
            }
            case "Index/appUpdate": {
                JsonObject update = seed.getAsJsonObject("update");
                boolean newer = num(p, "VersionCode", 0) < update.get("VersionCode").getAsInt();
                return obj("Status", newer ? update.get("Status").getAsInt() : 2,
                        "Msg", newer ? str(update, "Msg") : "已是最新版本",
                        "Url", newer ? url + "/files/" + str(update, "Apk") : "");
            }
            case "Index/suggest": {
                String text = p.get("Suggest");
                check(!empty(text), 202, "请输入反馈内容");
                feedback.add(obj("UserId", p.get("UserId"), "Suggest", text, "AppInfo", p.get("AppInfo"), "Time", now()));
                return null;
            }
            case "Index/t": {
                String content = p.get("Content");
                JsonObject g = null;
                for (JsonObject each : all(goods)) {
                    if (content != null && content.contains(str(each, "Tkl"))) {
                        g = each;
                    }
                }
                check(g != null, 202, "未识别到商品口令");
                return obj("Title", str(g, "Title"), "Type", "1", "BtnName", "领券购买", "BtnUrl", clickUrl(g),
                        "ChildTitle", "已为你找到优惠券", "Coupon", String.valueOf(g.get("Coupon").getAsInt()),
                        "RebateMoney", str(g, "PersonalCommission"), "LastPrice", str(g, "Price"),
                        "Hongbao", str(g, "Hongbao"), "TKLId", str(g, "Tkl"), "GoodsImage", pic(g),
                        "VipRebateMoney", str(g, "VipCommission"));
            }
            case "Index/click":
            case "Device/reportAppScreenLog":
            case "Device/initDevice":
            case "Device/DevicePushSwitch":
            case "Device/clientReportReceive":
            case "Device/clientReportBatchReceive":
            case "Device/clientReportClick":
            case "Device/clientReportBatchClick":
                reports.add(obj("Call", mc, "Params", new LinkedHashMap<>(p), "Time", now()));
                return null;
            case "Index/groupPurchaseGoodsList": {
                JsonArray list = new JsonArray();
                for (JsonObject g : goodsOfType(4)) {
                    list.add(obj("Pic", pic(g), "Title", str(g, "Title"), "GroupScale", str(g, "GroupScale"),
                            "SalesNum", String.valueOf(g.get("SalesNum").getAsInt()),
                            "GroupPurchasePrice", str(g, "GroupPurchasePrice"), "Url", detailUrl(g)));
                }
                JsonObject page = page(list, p);
                page.add("Rule", seed.get("groupRule"));
                return page;
            }
            case "Index/getMyGroupPurchaseList": {
                requireLogin(p);
                JsonArray list = new JsonArray();
                long elapsed = (System.currentTimeMillis() - startedAt) / 1000;
                for (JsonObject m : all(seed.getAsJsonArray("myGroups"))) {
                    JsonObject g = goodsById(str(m, "GoodsId"));
                    long left = Math.max(0, m.get("LimitTime").getAsLong() - elapsed);
                    int status = m.get("Status").getAsInt();
                    list.add(obj("Pic", pic(g), "Title", str(g, "Title"),
                            "StatusText", status == 1 && left == 0 ? "拼团失败" : str(m, "StatusText"),
                            "ActionBtnText", str(m, "ActionBtnText"), "Status", status == 1 && left == 0 ? 3 : status,
                            "OrderStatus", m.get("OrderStatus").getAsInt(), "LimitTime", left,
                            "LimitTimeText", "剩余", "ActionUrl", status == 1 ? shareUrl(g) : clickUrl(g),
                            "GroupDetailUrl", detailUrl(g)));
                }
                return page(list, p);
            }
            case "Index/shareCoterie": {
                JsonArray list = new JsonArray();
                for (JsonObject s : all(seed.getAsJsonArray("shareCircle"))) {
                    JsonObject g = goodsById(str(s, "GoodsId"));
                    list.add(obj("Icon", "", "UserName", "省钱小鹿", "Text", str(s, "Text"), "Image", pic(g),
                            "Rule", str(s, "Rule"), "EffectMoney", str(g, "PersonalCommission"),
                            "Description", str(g, "Title"), "Price", str(g, "Price"), "Url", detailUrl(g),
                            "ShareUrl", shareUrl(g)));
                }
                return page(list, p);
            }
            // ---- Device
            case "Device/getAppScreen": {
                String size = p.get("ScreenSize") == null ? "1920_1080" : p.get("ScreenSize");
                JsonObject screen = seed.getAsJsonObject("appScreen").deepCopy();
                long nowS = System.currentTimeMillis() / 1000;
                screen.addProperty("Url", url + "/files/splash_" + size.replaceAll("[^0-9_]", "") + ".jpg");
                screen.addProperty("ClickReportUrl", url + "/files/report.txt?AppScreenId=" + str(screen, "AppScreenId"));
                screen.addProperty("StartTime", nowS - 3600);
                screen.addProperty("EndTime", nowS + 7 * 86400);
                return screen;
            }
            // ---- Account
            case "Account/login": {
                check(!empty(p.get("Token")), 202, "登录失败，请重试");
                if (!empty(p.get("Nick"))) {
                    user.addProperty("Nick", p.get("Nick"));
                }
                return obj("UserId", str(user, "UserId"), "Sign", str(user, "Sign"), "Avatar", str(user, "Avatar"),
                        "Nick", str(user, "Nick"), "JumpUrl", str(user, "JumpUrl"), "Identity", user.get("Identity").getAsInt());
            }
            case "Account/getAliPayInfo":
                requireLogin(p);
                check(aliPayAccount != null, 201, "未绑定支付宝");
                return obj("AliPayAccount", aliPayAccount, "TrueName", trueName);
            case "Account/alipay":
                requireLogin(p);
                check(!empty(p.get("AliPayAccount")) && !empty(p.get("TrueName")), 202, "请填写支付宝账号和真实姓名");
                aliPayAccount = p.get("AliPayAccount").trim();
                trueName = p.get("TrueName").trim();
                return null;
            case "Account/sendCode":
                requireLogin(p);
                check(p.get("Mobile") != null && p.get("Mobile").trim().matches("1\\d{10}"), 202, "手机号格式不正确");
                return null;
            case "Account/mobile":
                requireLogin(p);
                check(p.get("Mobile") != null && p.get("Mobile").trim().matches("1\\d{10}"), 202, "手机号格式不正确");
                check(p.get("Code") != null && p.get("Code").trim().matches("\\d{4,6}"), 202, "验证码错误");
                user.addProperty("Mobile", p.get("Mobile").trim());
                return null;
            case "Account/getMoneyAccount": {
                requireLogin(p);
                boolean sign = num(p, "MoneyType", 1) == 2;
                List<String> pending = sign ? pendingSign : pendingIncome;
                JsonArray accounts = new JsonArray();
                accounts.add(obj("Type", 1, "Account", aliPayAccount == null ? "" : aliPayAccount, "Title", "支付宝"));
                accounts.add(obj("Type", 2, "Account", str(user, "WxNick"), "Title", "微信"));
                boolean locked = false;
                for (JsonObject o : all(orders)) {
                    locked |= o.get("Bound").getAsBoolean() && "1".equals(str(o, "LockStatus"));
                }
                return obj("TotalMoney", money(sign ? signBalance : balance), "LockDialogStatus", locked ? 1 : 0,
                        "AccountList", accounts,
                        "ExamineMoney", pending.subList(Math.max(0, pending.size() - 2), pending.size()),
                        "LockDialog", seed.get("delayMoneyDialog"), "IsSubscribe", subscribed,
                        "GzhName", str(user, "GzhName"));
            }
            case "Account/getShareImage": {
                requireLogin(p);
                JsonObject shareImage = seed.getAsJsonObject("shareImage");
                JsonArray images = new JsonArray();
                for (JsonElement name : shareImage.getAsJsonArray("Posters")) {
                    images.add(url + "/files/" + name.getAsString());
                }
                return obj("ShareImageUrl", images, "ShareText", str(shareImage, "ShareText").replace("{code}", str(user, "UserId")));
            }
            // ---- Money
            case "Money/getMoney":
            case "Money/getSignMoney": {
                requireLogin(p);
                boolean sign = mc.endsWith("SignMoney");
                BigDecimal amount;
                try {
                    amount = new BigDecimal(p.get("Money") == null ? "" : p.get("Money").trim());
                } catch (NumberFormatException e) {
                    throw new Failure(202, "请输入正确的提现金额");
                }
                BigDecimal available = sign ? signBalance : balance;
                int method = num(p, "Method", 0);
                check(amount.compareTo(BigDecimal.ONE) >= 0, 202, "最低提现1元");
                check(amount.compareTo(available) <= 0, 202, "余额不足，可提现" + money(available) + "元");
                check(method != 1 || aliPayAccount != null, 201, "请先绑定支付宝");
                check(method != 2 || subscribed, 202, "请先关注公众号“" + str(user, "GzhName") + "”");
                check(method == 1 || method == 2, 202, "请选择提现账户");
                if (sign) {
                    signBalance = signBalance.subtract(amount);
                } else {
                    balance = balance.subtract(amount);
                }
                String to = method == 1 ? "支付宝" : "微信";
                (sign ? pendingSign : pendingIncome).add("提现" + money(amount) + "元到" + to + "，审核中");
                JsonArray list = sign ? signWithdrawList : withdrawList;
                insertFirst(list, obj("Title", "提现到" + to, "Type", "审核中", "Money", "-" + money(amount), "CreateTime", now()));
                return obj("Money", money(amount), "Balance", money(sign ? signBalance : balance));
            }
            case "Money/copyAndSubscribe":
                requireLogin(p);
                subscribed = true;
                reports.add(obj("Call", mc, "Params", new LinkedHashMap<>(p), "Time", now()));
                return null;
            case "Money/getList":
                return statement(p, incomeList, balance);
            case "Money/orderList":
                return statement(p, withdrawList, null);
            // ---- Me
            case "Me/getSignList":
                return statement(p, signList, signBalance);
            case "Me/getSignSendMoneyList":
                return statement(p, signWithdrawList, null);
            case "Me/index": {
                requireLogin(p);
                int unread = 0;
                for (JsonObject m : all(messages)) {
                    unread += m.get("Read").getAsInt() == 0 ? 1 : 0;
                }
                BigDecimal unconfirmed = BigDecimal.ZERO;
                for (JsonObject o : all(orders)) {
                    if (o.get("Bound").getAsBoolean() && "2".equals(str(o, "OrderStatus"))) {
                        unconfirmed = unconfirmed.add(new BigDecimal(str(o, "Money")));
                    }
                }
                boolean update = num(p, "VersionCode", 0) < seed.getAsJsonObject("update").get("VersionCode").getAsInt();
                return obj("Avatar", str(user, "Avatar"), "NickName", str(user, "Nick"), "Balance", money(balance),
                        "Rebate", str(user, "Rebate"), "UnConfirmMoney", money(unconfirmed),
                        "InviteMoney", str(user, "InviteMoney"), "SignMoney", money(signBalance),
                        "TotalIncome", str(user, "Rebate"), "AliAccount", aliPayAccount == null ? "" : aliPayAccount,
                        "Identity", user.get("Identity").getAsInt(), "NotReadCount", unread,
                        "RemindText", str(user, "RemindText"), "HaveNewVersion", update ? 1 : 0,
                        "AdList", seed.get("meAdList"));
            }
            case "Me/support":
                requireLogin(p);
                return seed.get("support");
            case "Me/vip": {
                requireLogin(p);
                JsonObject vip = seed.getAsJsonObject("vip");
                int identity = user.get("Identity").getAsInt();
                JsonObject out = obj("Identity", identity, "Nick", str(user, "Nick"), "Avatar", str(user, "Avatar"),
                        "ShareData", vip.get("ShareData"));
                if (identity == 1) {
                    out.add("Info", vip.get("NoVipInfo"));
                    out.add("Ruler", vip.get("Ruler"));
                } else {
                    out.add("Info", vip.get("VipInfo"));
                }
                return out;
            }
            case "Me/inviteList":
            case "Me/secondHandInviteList": {
                requireLogin(p);
                int level = mc.equals("Me/inviteList") ? 1 : 2;
                JsonArray list = new JsonArray();
                BigDecimal total = BigDecimal.ZERO;
                for (JsonObject invite : all(seed.getAsJsonArray("invites"))) {
                    if (invite.get("Level").getAsInt() == level) {
                        list.add(invite);
                        total = total.add(new BigDecimal(str(invite, "Money")));
                    }
                }
                JsonObject page = page(list, p);
                page.addProperty("TotalMoney", money(total));
                return page;
            }
            case "Me/getMessageList":
                requireLogin(p);
                return page(messages, p);
            case "Me/allRead":
                requireLogin(p);
                for (JsonObject m : all(messages)) {
                    m.addProperty("Read", 1);
                }
                return null;
            case "Me/reportMessage": {
                requireLogin(p);
                for (JsonObject m : all(messages)) {
                    if (str(m, "MessageCenterLogId").equals(p.get("Id"))) {
                        m.addProperty("Read", 1);
                        return null;
                    }
                }
                throw new Failure(202, "消息不存在");
            }
            // ---- Goods / Search
            case "Goods/detail": {
                JsonObject g = goodsById(p.get("Id"));
                check(g != null, 204, "商品已下架");
                return goodsDetail(g, p);
            }
            case "Goods/guess":
                return commodityPage(similar(p.get("Id"), p.get("Title")), p);
            case "Search/searchByGoodsId":
                return commodityPage(similar(p.get("GoodsId"), null), p);
            case "Goods/search": {
                String keyword = p.get("Keyword") == null ? "" : p.get("Keyword").trim();
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject g : all(goods)) {
                    if (str(g, "Title").contains(keyword)
                            && (num(p, "HasCoupon", 0) != 1 || g.get("Coupon").getAsInt() > 0)) {
                        found.add(g);
                    }
                }
                sort(found, num(p, "Sort", 0));
                JsonObject page = commodityPage(found, p);
                page.add("SortConfig", seed.get("sortConfig"));
                return page;
            }
            case "Goods/secKillGoods": {
                // Flash-sale list of one time slot (XsqgListFragment); no TimePoint lists all.
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject g : goodsOfType(2)) {
                    if (empty(p.get("TimePoint")) || str(g, "TimePoint").equals(p.get("TimePoint"))) {
                        found.add(g);
                    }
                }
                return commodityPage(found, p);
            }
            case "Goods/subscribe": {
                // Reminder for a flash sale (XsqgListFragment.subscribe); detail then shows Subscribe 1.
                JsonObject g = goodsById(p.get("Id"));
                check(g != null && g.get("GoodsType").getAsInt() == 2, 204, "商品已下架");
                secKillSubscribed.add(str(g, "GoodsId"));
                return obj("LimitCoupon", String.valueOf(g.get("Coupon").getAsInt()), "TimePoint", str(g, "TimePoint"), "Subscribe", 1);
            }
            case "Goods/get99GoodsTypeAndCateList":
                return obj("GoodsTypeList", seed.get("goods99Types"), "CateSet", seed.get("categories"));
            case "Goods/get99Goods": {
                BigDecimal limit;
                try {
                    limit = new BigDecimal(p.get("TypeKey") == null ? "9.9" : p.get("TypeKey"));
                } catch (NumberFormatException e) {
                    throw new Failure(202, "未知的价格分类");
                }
                int cate = num(p, "CateId", 0);
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject g : all(goods)) {
                    if (new BigDecimal(str(g, "Price")).compareTo(limit) <= 0
                            && (cate == 0 || g.get("CateId").getAsInt() == cate)) {
                        found.add(g);
                    }
                }
                return commodityPage(found, p);
            }
            case "Goods/getGoodsTKL":
            case "Goods/clickReport": {
                JsonObject g = goodsById(p.get("Id"));
                check(g != null, 204, "商品已下架");
                if (mc.equals("Goods/clickReport")) {
                    reports.add(obj("Call", mc, "Params", new LinkedHashMap<>(p), "Time", now()));
                }
                return obj("BtnUrl", taobaoUrl(g));
            }
            case "Search/searchHot": {
                JsonObject hot = seed.getAsJsonObject("hotWords");
                JsonArray words = hot.getAsJsonArray("List");
                JsonArray list = new JsonArray();
                for (int i = 0; i < Math.min(8, words.size()); i++) {
                    String word = words.get((hotWordsOffset + i) % words.size()).getAsString();
                    list.add(obj("Text", word, "Url", i == 0 ? ROUTER + "openVC?page=goods99" : "", "AdminSet", i == 0 ? 1 : 0));
                }
                hotWordsOffset += 8;
                return obj("Title", str(hot, "Title"), "List", list);
            }
            // ---- Task
            case "Task/index": {
                JsonObject task = seed.getAsJsonObject("task");
                JsonArray items = new JsonArray();
                for (JsonElement id : task.getAsJsonArray("Item188GoodsIds")) {
                    JsonObject g = goodsById(id.getAsString());
                    items.add(obj("Image", pic(g), "Title", str(g, "Title"), "Price", str(g, "Price"), "Url", detailUrl(g)));
                }
                boolean loggedIn = loggedIn(p);
                return obj("Money", loggedIn ? money(signBalance) : "0.00", "DayShareList", task.get("DayShareList"),
                        "ShareBtnText", str(task, "ShareBtnText"), "AdList", task.get("AdList"), "TaskList", task.get("TaskList"),
                        "Item188List", items, "IsCheckIn", loggedIn && checkInDays.contains(today()),
                        "FirstOrderDialogStatus", task.get("FirstOrderDialogStatus").getAsBoolean(),
                        "ShareData", task.get("ShareData"), "MoneyUrl", str(task, "MoneyUrl"),
                        "CheckInRuleUrl", str(task, "CheckInRuleUrl"));
            }
            case "Task/checkIn": {
                requireLogin(p);
                JsonObject task = seed.getAsJsonObject("task");
                check(checkInDays.add(today()), 202, "今天已经签到过了");
                BigDecimal reward = new BigDecimal(str(task, "CheckInMoney"));
                signBalance = signBalance.add(reward);
                insertFirst(signList, obj("Title", "签到奖励", "Type", "每日签到", "Money", "+" + money(reward), "CreateTime", now()));
                JsonArray items = new JsonArray();
                for (JsonObject g : goodsOfType(3)) {
                    items.add(commodity(g));
                }
                return obj("Money", money(reward), "FreeBuyStatus", items.size() > 0,
                        "BtnMoreUrl", str(task, "BtnMoreUrl"), "ItemList", items);
            }
            case "Task/recommend": {
                List<JsonObject> list = all(goods);
                sort(list, 1);
                return commodityPage(list, p);
            }
            // ---- Order
            case "Order/myOrderList": {
                requireLogin(p);
                int status = num(p, "Status", 1);
                JsonArray list = new JsonArray();
                for (JsonObject o : all(orders)) {
                    if (o.get("Bound").getAsBoolean() && (status == 1 || str(o, "OrderStatus").equals(String.valueOf(status)))) {
                        JsonObject g = goodsById(str(o, "GoodsId"));
                        list.add(obj("PicUrl", pic(g), "ProductTitle", str(g, "Title"), "ProductId", str(g, "GoodsId"),
                                "OrderCreateTime", str(o, "OrderCreateTime"), "TradeOrderId", str(o, "TradeOrderId"),
                                "Price", str(o, "Price"), "Money", str(o, "Money"), "OrderStatus", str(o, "OrderStatus"),
                                "LockStatus", str(o, "LockStatus"), "LockDesc", str(o, "LockDesc"),
                                "UserId", str(user, "UserId")));
                    }
                }
                JsonObject page = page(list, p);
                page.add("DelayMoneyDialog", seed.get("delayMoneyDialog"));
                return page;
            }
            case "Order/confirm": {
                requireLogin(p);
                String id = p.get("OrderId") == null ? "" : p.get("OrderId").trim();
                check(!id.isEmpty(), 202, "请输入订单号");
                for (JsonObject o : all(orders)) {
                    if (str(o, "TradeOrderId").equals(id)) {
                        check(!o.get("Bound").getAsBoolean(), 202, "该订单已经绑定过了");
                        o.addProperty("Bound", true);
                        return obj("HongBao", o.has("HongBao") ? str(o, "HongBao") : str(o, "Money"));
                    }
                }
                throw new Failure(203, "未找到订单" + id + "，请确认订单号是否正确");
            }
            // ---- dialog
            case "dialog/getDialog": {
                requireLogin(p);
                String event = p.get("Event") == null ? "" : p.get("Event");
                JsonObject dialogs = seed.getAsJsonObject("dialogs");
                boolean show = dialogs.has(event) && dialogsShown.add(event);
                return obj("Dialog", show ? str(dialogs, event) : "");
            }
            default:
                throw new Failure(404, "未知接口 " + mc);
        }
    }

    private static void check(boolean ok, int code, String message) throws Failure {
        if (!ok) {
            throw new Failure(code, message);
        }
    }

    private void requireLogin(Map<String, String> p) throws Failure {
        check(loggedIn(p), NOT_LOGGED_IN, "请先登录");
    }

    private boolean loggedIn(Map<String, String> p) {
        return str(user, "UserId").equals(p.get("UserId")) && str(user, "Sign").equals(p.get("Sign"));
    }

    private JsonObject statement(Map<String, String> p, JsonArray list, BigDecimal total) throws Failure {
        requireLogin(p);
        if (total == null) {
            total = BigDecimal.ZERO;
            for (JsonObject row : all(list)) {
                total = total.add(new BigDecimal(str(row, "Money")).abs());
            }
        }
        JsonObject page = page(list, p);
        page.addProperty("TotalMoney", money(total));
        return page;
    }

    private JsonObject goodsDetail(JsonObject g, Map<String, String> p) {
        int type = g.get("GoodsType").getAsInt();
        JsonArray images = new JsonArray();
        for (int i = 1; i <= 3; i++) {
            images.add(url + "/files/goods" + str(g, "GoodsId") + "_" + i + ".jpg");
        }
        JsonObject info = obj("GoodsId", str(g, "GoodsId"), "TKLId", str(g, "Tkl"), "Title", str(g, "Title"),
                "Price", str(g, "Price"), "OriginPrice", str(g, "OriginPrice"),
                "SalesNum", String.valueOf(g.get("SalesNum").getAsInt()),
                "Coupon", String.valueOf(g.get("Coupon").getAsInt()), "CouponDesc", "满" + str(g, "OriginPrice") + "元可用",
                "Hongbao", str(g, "Hongbao"), "PersonalCommission", str(g, "PersonalCommission"),
                "VipCommission", str(g, "VipCommission"), "VipText", "升级会员约返" + str(g, "VipCommission") + "元",
                "VipUrl", ROUTER + "openVC?page=main&subPage=vip", "ShortVideo", str(g, "ShortVideo"),
                "IsSecKillGoods", type == 2 ? "2" : "1", "ImageList", images, "MainPicList", images, "Images", pic(g),
                "ShopInfo", obj("ShopTitle", str(g, "ShopTitle"), "ShopDsr", "4.8", "ShopType", g.get("IsTmall").getAsInt() == 1 ? "B" : "C"));
        JsonObject typeInfo = obj("UserRight", loggedIn(p) ? 1 : 0, "GroupPurchasePrice", str(g, "GroupPurchasePrice"),
                "GroupScale", str(g, "GroupScale"), "GroupButton", "￥" + str(g, "GroupPurchasePrice") + " 一键开团",
                "IsSecKillGoods", type == 2 ? 2 : 1,
                "SecKillGoodsInfo", obj("LimitCoupon", String.valueOf(g.get("Coupon").getAsInt()),
                        "TimePoint", str(g, "TimePoint"), "Subscribe", secKillSubscribed.contains(str(g, "GoodsId")) ? 1 : 2));
        return obj("Type", type, "Identity", loggedIn(p) ? user.get("Identity").getAsInt() : 1,
                "ClickUrl", clickUrl(g), "ShareUrl", shareUrl(g), "GoodsInfo", info, "TypeInfo", typeInfo);
    }

    private List<JsonObject> similar(String id, String title) {
        JsonObject base = goodsById(id);
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> rest = new ArrayList<>();
        for (JsonObject g : all(goods)) {
            if (g == base) {
                continue;
            }
            boolean near = base != null ? g.get("CateId").equals(base.get("CateId")) : title != null && sharesChar(title, str(g, "Title"));
            (near ? out : rest).add(g);
        }
        out.addAll(rest);
        return out;
    }

    private static boolean sharesChar(String a, String b) {
        for (char c : a.toCharArray()) {
            if (b.indexOf(c) >= 0) {
                return true;
            }
        }
        return false;
    }

    /** Sort 0 seed order, 1 sales, 2 price ascending, 3 price descending. */
    private static void sort(List<JsonObject> list, int sort) {
        Comparator<JsonObject> byPrice = Comparator.comparing(g -> new BigDecimal(str(g, "Price")));
        if (sort == 1) {
            list.sort(Comparator.comparingInt((JsonObject g) -> g.get("SalesNum").getAsInt()).reversed());
        } else if (sort == 2) {
            list.sort(byPrice);
        } else if (sort == 3) {
            list.sort(byPrice.reversed());
        }
    }

    private JsonObject commodityPage(List<JsonObject> found, Map<String, String> p) {
        JsonArray list = new JsonArray();
        for (JsonObject g : found) {
            list.add(commodity(g));
        }
        JsonObject page = page(list, p);
        page.addProperty("Identity", loggedIn(p) ? user.get("Identity").getAsInt() : 1);
        return page;
    }

    private JsonObject commodity(JsonObject g) {
        return obj("GoodsId", str(g, "GoodsId"), "Title", str(g, "Title"), "CouponPrice", g.get("Coupon").getAsInt(),
                "QuanPrice", str(g, "Price"), "SalesNum", g.get("SalesNum").getAsInt(), "PicUrl", pic(g),
                "Url", detailUrl(g), "PersonalCommission", str(g, "PersonalCommission"),
                "OriginPrice", str(g, "OriginPrice"), "VipText", "会员返" + str(g, "VipCommission"),
                "IsTmall", g.get("IsTmall").getAsInt(), "ShareUrl", shareUrl(g));
    }

    /** {"Count":n,"List":[page]} from Offset and Limit. */
    private static JsonObject page(JsonArray all, Map<String, String> p) {
        int offset = Math.max(0, num(p, "Offset", 0));
        int limit = num(p, "Limit", 20);
        limit = limit <= 0 ? 20 : limit;
        JsonArray list = new JsonArray();
        for (int i = offset; i < all.size() && i < offset + limit; i++) {
            list.add(all.get(i).deepCopy());
        }
        JsonObject page = new JsonObject();
        page.addProperty("Count", all.size());
        page.add("List", list);
        return page;
    }

    // ---- goods helpers

    private JsonObject goodsById(String id) {
        for (JsonObject g : all(goods)) {
            if (str(g, "GoodsId").equals(id)) {
                return g;
            }
        }
        return null;
    }

    private List<JsonObject> goodsOfType(int type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : all(goods)) {
            if (g.get("GoodsType").getAsInt() == type) {
                out.add(g);
            }
        }
        return out;
    }

    private String pic(JsonObject g) {
        return url + "/files/goods" + str(g, "GoodsId") + ".png";
    }

    private static String detailUrl(JsonObject g) {
        return ROUTER + "openVC?page=goodsDetails&id=" + str(g, "GoodsId") + "&extra=";
    }

    private static String taobaoUrl(JsonObject g) {
        String link = "https://uland.taobao.com/coupon/edetail?itemId=" + str(g, "GoodsId");
        return ROUTER + "openapp?openType=2&linkurl=" + enc(link) + "&hint=" + enc("正在前往淘宝领券");
    }

    /** Buy button: flash/normal open Taobao, 0-yuan and group go through the gift-money dialogs. */
    private static String clickUrl(JsonObject g) {
        int type = g.get("GoodsType").getAsInt();
        if (type == 3) {
            return ROUTER + "openDialog?dialog=taoLiJin&payment=" + str(g, "OriginPrice") + "&fan=" + str(g, "Hongbao")
                    + "&timeHint=" + enc("24小时内返还") + "&id=" + str(g, "GoodsId") + "&type=3";
        }
        if (type == 4) {
            return ROUTER + "openDialog?dialog=groupBookingTaoLiJin&price=" + str(g, "GroupPurchasePrice")
                    + "&taoLiJing=" + str(g, "Coupon") + "&payment=" + str(g, "Price") + "&timeHint=" + enc("成团后返还")
                    + "&id=" + str(g, "GoodsId") + "&type=4";
        }
        return taobaoUrl(g);
    }

    private String shareUrl(JsonObject g) {
        JsonObject share = obj("ShareType", 1, "ShareTitle", str(g, "Title"), "ShareDesc", "券后仅" + str(g, "Price") + "元",
                "ShareUrl", url + "/files/goods" + str(g, "GoodsId") + ".html", "ShareImgList", Collections.singletonList(pic(g)),
                "ShowList", new int[]{1, 2, 5, 6}, "CopyLink", url + "/files/goods" + str(g, "GoodsId") + ".html");
        return ROUTER + "openDialog?dialog=shareDialog&shareDataJson=" + enc(share.toString());
    }

    // ------------------------------------------------------------------ /sug, /taobao/orders, /files

    private void handleSuggest(HttpExchange ex) throws IOException {
        Map<String, String> p = queryParams(ex);
        String q = p.get("q") == null ? "" : p.get("q").trim();
        String callback = p.get("callback") == null ? "jsonp6" : p.get("callback");
        JsonArray result = new JsonArray();
        if (!q.isEmpty()) {
            synchronized (this) {
                for (JsonObject g : all(goods)) {
                    if (str(g, "Title").contains(q) && result.size() < 10) {
                        JsonArray row = new JsonArray();
                        row.add(str(g, "Title"));
                        row.add(String.valueOf(g.get("SalesNum").getAsInt()));
                        result.add(row);
                    }
                }
            }
        }
        JsonObject body = new JsonObject();
        body.add("result", result);
        send(ex, 200, "text/javascript; charset=utf-8", (callback + "(" + body + ")").getBytes(StandardCharsets.UTF_8));
    }

    private void handleTaobaoOrders(HttpExchange ex) throws IOException {
        JsonArray main = new JsonArray();
        synchronized (this) {
            for (JsonObject o : all(orders)) {
                JsonObject g = goodsById(str(o, "GoodsId"));
                main.add(obj("id", str(o, "TradeOrderId"),
                        "orderInfo", obj("id", str(o, "TradeOrderId"), "createTime", str(o, "OrderCreateTime")),
                        "seller", obj("shopName", str(g, "ShopTitle")),
                        "payInfo", obj("actualFee", str(o, "Price")),
                        "subOrders", Collections.singletonList(obj("itemInfo", obj("title", str(g, "Title"), "id", str(g, "GoodsId"))))));
            }
        }
        JsonObject body = obj("mainOrders", main, "page", obj("currentPage", 1, "totalNumber", main.size()));
        send(ex, 200, "application/json; charset=GBK", body.toString().getBytes(Charset.forName("GBK")));
    }

    private void handleFile(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        byte[] bytes;
        synchronized (files) {
            bytes = files.get(name);
            if (bytes == null) {
                bytes = makeFile(name);
                if (bytes != null) {
                    files.put(name, bytes);
                }
            }
        }
        if (bytes == null) {
            send(ex, 404, "text/plain; charset=utf-8", ("no such file: " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, contentType(name), "HEAD".equalsIgnoreCase(ex.getRequestMethod()) ? null : bytes);
    }

    /** Images are drawn on demand (name_W_H.ext sets the size); other kinds are small fixed bodies. */
    private byte[] makeFile(String name) throws IOException {
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "";
        switch (ext) {
            case "png":
            case "jpg":
            case "jpeg":
            case "gif": {
                int w = 120;
                int h = 120;
                String[] parts = name.substring(0, name.lastIndexOf('.')).split("_");
                if (parts.length >= 3 && parts[parts.length - 1].matches("\\d{1,4}") && parts[parts.length - 2].matches("\\d{1,4}")) {
                    h = Math.max(1, Math.min(2400, Integer.parseInt(parts[parts.length - 2])));
                    w = Math.max(1, Math.min(2400, Integer.parseInt(parts[parts.length - 1])));
                }
                BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = image.createGraphics();
                g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.95f)));
                g.fillRect(0, 0, w, h);
                g.setColor(Color.WHITE);
                g.fillOval(w / 4, h / 4, w / 2, h / 2);
                g.dispose();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(image, ext.equals("jpeg") ? "jpg" : ext, out);
                return out.toByteArray();
            }
            case "apk":
                return ("PK\u0003\u0004 stand-in update package " + seed.getAsJsonObject("update").get("VersionCode"))
                        .getBytes(StandardCharsets.ISO_8859_1);
            case "mp4":
                return new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 0, 0, 0, 0, 'm', 'p', '4', '2', 'i', 's', 'o', 'm'};
            case "html":
                return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h3>"
                        + name + "</h3><p>省钱小鹿 stand-in page</p></body></html>").getBytes(StandardCharsets.UTF_8);
            case "js":
            case "txt":
                return ("/* " + name + " */").getBytes(StandardCharsets.UTF_8);
            default:
                return null;
        }
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".html")) return "text/html; charset=utf-8";
        return "text/plain; charset=utf-8";
    }

    // ------------------------------------------------------------------ plumbing

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    private static Map<String, String> queryParams(HttpExchange ex) {
        String raw = ex.getRequestURI().getRawQuery();
        // A client that sent UTF-8 bytes unescaped arrives here as one char per byte.
        if (raw != null && raw.chars().anyMatch(ch -> ch > 0x7f) && raw.chars().allMatch(ch -> ch <= 0xff)) {
            raw = new String(raw.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        }
        return parseForm(raw);
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> out = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return out;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = dec(eq < 0 ? pair : pair.substring(0, eq));
            if (!key.isEmpty()) {
                out.put(key, eq < 0 ? "" : dec(pair.substring(eq + 1)));
            }
        }
        return out;
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | IOException e) {
            return s;
        }
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = is.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** Builds a JSON object from key, value pairs (values go through gson). */
    private JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? ((JsonElement) v).deepCopy() : gson.toJsonTree(v));
        }
        return o;
    }

    private static List<JsonObject> all(JsonArray array) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static void insertFirst(JsonArray array, JsonObject row) {
        JsonArray copy = array.deepCopy();
        while (array.size() > 0) {
            array.remove(0);
        }
        array.add(row);
        array.addAll(copy);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(Map<String, String> p, String key, int fallback) {
        try {
            return Integer.parseInt(p.get(key).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String money(BigDecimal m) {
        return m.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
