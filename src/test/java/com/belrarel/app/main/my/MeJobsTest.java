/*
 * Robolectric tests drive the My tab, the VIP page, the invite lists, the poster page, the message
 * list and the share chooser against a local server started fresh for each test. Each test edits
 * that server's seed JSON through reflection to change what later requests return. Each test
 * builds real activities and waits with TestSupport.waitFor until asynchronous loads reach the
 * views. It then taps views and checks which activity started next, what reached the clipboard, or
 * what ShareAction.SHARED recorded. Started intents queue on the application's shadow, so
 * drainStarted must run before any tap whose launch is then read with nextStarted.
 */
package com.belrarel.app.main.my;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.belrarel.app.TestSupport;
import com.belrarel.app.UrlRouter;
import com.belrarel.app.dialog.AddWXDialogFragment;
import com.belrarel.app.dialog.NoAddWXDialogFragment;
import com.belrarel.app.dialog.NoVipPageShareDialogFragment;
import com.belrarel.app.invite.MyInviteActivity;
import com.belrarel.app.invite.MyInviteListFragment;
import com.belrarel.app.main.MainActivity;
import com.belrarel.app.main.shareCircle.ShareCircleActivity;
import com.belrarel.app.main.vip.VipActivity;
import com.belrarel.app.main.vip.VipNoVipFragment;
import com.belrarel.app.main.vip.VipVipFragment;
import com.belrarel.app.message.MessageActivity;
import com.belrarel.app.share.ShareActivity;
import com.belrarel.app.share.ShareListDialogFragment;
import com.belrarel.app.user.LoginActivity;
import com.belrarel.app.user.UserStore;
import com.belrarel.server.StandInServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.weiliu.belrarel.R;
import com.weiliu.library.more.RefreshMoreAdapter;
import com.weiliu.library.more.RefreshMoreLayout;
import com.weiliu.library.task.http.HttpFileCache;
import com.weiliu.library.util.Utility;

import me.crosswall.lib.coverflow.core.PagerContainer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J40 My tab, J41 VIP page, J42 invites, J43 invite poster, J44 messages, J45 share engine. */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {
    /**
     * Router URLs are built by appending a path and query to this prefix, as in openDialog in
     * shareViaRouter and openVC in a share's ResultUrl.
     */
    private static final String ROUTER = "shopapp://www.app-router.example/other/APP/";
    /**
     * Its shadow holds the queue of started-activity intents that drainStarted and nextStarted
     * consume.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Assigned in setUp and stopped in tearDown; seed() reads its private seed JSON.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        // A new server per test keeps one test's seed edits out of the next.
        server = TestSupport.startServer();
        // SHARED is static, so without this clear the waits on SHARED.size() reaching 1, 2 or 3
        // would count shares from earlier tests.
        ShareAction.SHARED.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void myTabLoggedOutShowsPlaceholdersAndAsksForLoginWhereNeeded() throws Exception {
        // The "tab" extra opens MainActivity on the My tab, and setup() runs it through create,
        // start and resume.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("tab", "MY_FRAGMENT")).setup().get();
        View my = fragment(main, MyFragment.class).getView();
        // The name is filled by an asynchronous load, so the test waits for the logged-out label
        // before checking the balance placeholder.
        TestSupport.waitFor(() -> "立即登录".equals(text(my, R.id.my_name)));
        assertEquals(app.getString(R.string.default_text), text(my, R.id.tv_my_money_info_balance_number));
        // Setup may already have queued launches; clearing them makes the next nextStarted read
        // the row's own launch.
        drainStarted();
        my.findViewById(R.id.my_order_layout).performClick();
        // For a logged-out user the order row leads to login instead of the orders.
        assertEquals(LoginActivity.class.getName(), nextStarted());
        my.findViewById(R.id.my_faquan_layout).performClick();
        // The faquan row opens its page even while logged out.
        assertEquals(ShareCircleActivity.class.getName(), nextStarted());
        // The rate row says what it does: it opens the app's market page.
        ViewGroup rate = my.findViewById(R.id.my_feedback_layout);
        assertEquals("给好评", ((TextView) rate.getChildAt(0)).getText().toString());
        rate.performClick();
        // The market launch is read by its data string, because nextStarted reads a component
        // class name and this intent is checked only by its URI.
        assertEquals("market://details?id=com.weiliu.belrarel", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void myTabLoggedInShowsProfileBadgeAndLeadsToRowsAndService() throws Exception {
        // Login happens before the activity is built, so its first load is made as a logged-in
        // user.
        TestSupport.login();
        // The controller is kept so pause().resume() can make the tab reload after the seed is
        // edited.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("tab", "MY_FRAGMENT")).setup();
        MainActivity main = controller.get();
        View my = fragment(main, MyFragment.class).getView();
        TestSupport.waitFor(() -> "省钱的小鹿".equals(text(my, R.id.my_name)));
        // The balance, hint and badge values come from the server's seed data.
        assertEquals("36.50", text(my, R.id.tv_my_money_info_balance_number));
        assertEquals("还有 2 笔订单返利待入账", text(my, R.id.mine_hint_text));
        assertEquals("3", text(my, R.id.fragment_my_titleMessageNumber));
        assertEquals(View.VISIBLE, my.findViewById(R.id.fragment_my_titleMessageNumber).getVisibility());
        drainStarted();
        my.findViewById(R.id.money_info_title3).performClick();
        assertEquals(MyInviteActivity.class.getName(), nextStarted());
        my.findViewById(R.id.fragment_my_titleMessageLayout).performClick();
        assertEquals(MessageActivity.class.getName(), nextStarted());

        // Not yet a WeChat friend of the service account: the prompt, and its WeChat id copied.
        TestSupport.waitFor(() -> {
            // The click is retried on each poll because the support data may not have loaded when
            // the first tap arrives; idling the main looper commits the dialog so its tag lookup
            // can find it.
            my.findViewById(R.id.contact_customer_service).performClick();
            ShadowLooper.idleMainLooper();
            return main.getSupportFragmentManager().findFragmentByTag(NoAddWXDialogFragment.class.getName()) != null;
        });
        // The prompt copies the service account's WeChat id to the clipboard.
        assertEquals("xiaolu_kefu01", clipboard());
        // Already a friend: the dialog naming the service account.
        seed().getAsJsonObject("support").addProperty("HasWxFriend", 1);
        // Pausing and resuming makes the tab fetch again, so it reads HasWxFriend = 1.
        controller.pause().resume();
        TestSupport.waitFor(() -> {
            my.findViewById(R.id.contact_customer_service).performClick();
            ShadowLooper.idleMainLooper();
            Fragment f = main.getSupportFragmentManager().findFragmentByTag(AddWXDialogFragment.class.getName());
            // Passing needs the dialog's view created and its nickname field filled, not just the
            // fragment added.
            return f != null && f.getView() != null && text(f.getView(), R.id.dialog_add_wx_nick).contains("小鹿客服");
        });
        // A VIP with over 99 unread messages: the VIP layouts and an ellipsis badge.
        seed().getAsJsonObject("user").addProperty("Identity", 2);
        JsonArray messages = seed().getAsJsonArray("messages");
        // Copies of the fourth message are added until the list holds 101, pushing the unread
        // count past 99; deepCopy keeps each added entry a separate object.
        while (messages.size() < 101) {
            messages.add(messages.get(3).deepCopy());
        }
        // A reload asked before the change may answer last, so the tab is shown again until it reads the change.
        final int[] polls = {0};
        TestSupport.waitFor(() -> {
            // The first poll and every 25th poll after it (0, 25, 50…) resume the tab again; other
            // polls only read the badge.
            if (polls[0]++ % 25 == 0) {
                controller.pause().resume();
            }
            return "···".equals(text(my, R.id.fragment_my_titleMessageNumber));
        });
        // In the VIP layout my_no_vip is not activated.
        assertFalse(my.findViewById(R.id.my_no_vip).isActivated());
        // The balance stays the same after the identity change.
        assertEquals("36.50", text(my, R.id.tv_my_money_info_balance_number));
    }

    @Test
    public void vipPagesShowProgressOrCountsAndPromptStepsAfterSharing() throws Exception {
        TestSupport.login();
        // The user is not yet a VIP, so the page should host VipNoVipFragment under the tag
        // "fragment".
        ActivityController<VipActivity> controller = Robolectric.buildActivity(VipActivity.class).setup();
        VipActivity vip = controller.get();
        TestSupport.waitFor(() -> "1. 累计5笔有效订单".equals(text(vip.getWindow().getDecorView(), R.id.no_vip_hint1)));
        assertTrue(vip.getSupportFragmentManager().findFragmentByTag("fragment") instanceof VipNoVipFragment);
        // The progress text shows the valid orders counted so far against the target of 5.
        assertEquals("2/5", text(vip.getWindow().getDecorView(), R.id.progress_1_text));
        // go_invite opens the share chooser, and its second target records a share to
        // SHARE_MEDIA.WEIXIN with an image.
        vip.findViewById(R.id.go_invite).performClick();
        clickTarget(vip, 1);
        TestSupport.waitFor(() -> ShareAction.SHARED.size() == 1);
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.SHARED.get(0).platform);
        assertTrue(ShareAction.SHARED.get(0).media instanceof UMImage);
        // Coming back from the share, resume shows the post-share prompt dialog once the looper
        // runs.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertNotNull(vip.getSupportFragmentManager().findFragmentByTag(NoVipPageShareDialogFragment.class.getName()));
        // Closed first, so its reload cannot answer with the VIP data below.
        controller.pause().stop().destroy();

        // Identity is set both in the served user and in UserStore, so both the fetched user and
        // the local store read VIP.
        seed().getAsJsonObject("user").addProperty("Identity", 2);
        UserStore.saveIdentity(2);
        VipActivity vipVip = Robolectric.buildActivity(VipActivity.class).setup().get();
        // A fresh activity is built, and its VIP data is ready once the second-level invite count
        // appears.
        TestSupport.waitFor(() -> "13.00".equals(text(vipVip.getWindow().getDecorView(), R.id.second_invite_count)));
        assertTrue(vipVip.getSupportFragmentManager().findFragmentByTag("fragment") instanceof VipVipFragment);
        drainStarted();
        vipVip.findViewById(R.id.second_layout).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MyInviteActivity.class.getName(), next.getComponent().getClassName());
        // The default of 0 would fail this check, so the tap must pass position 1 explicitly.
        assertEquals(1, next.getIntExtra("position", 0));
    }

    @Test
    public void invitesShowBothLevelsWithTotals() throws Exception {
        TestSupport.login();
        // Each of the two invite lists is checked in turn, with its expectations picked by CateId.
        MyInviteActivity invites = Robolectric.buildActivity(MyInviteActivity.class).setup().get();
        for (MyInviteListFragment list : lists(invites)) {
            // CateId 1 is the list expected to hold 3 invites, total 13.00 and first name shown;
            // the other list expects 2 and 2.20.
            boolean first = list.getCateData().CateId == 1;
            ViewGroup top = list.getView().findViewById(R.id.topLayout);
            // The wait counts adapter items, so it ends once the page's data is bound, whether or
            // not rows are laid out.
            TestSupport.waitFor(() -> items(list.getView()) == (first ? 3 : 2));
            // The top layout's first child shows the invite count and its second shows the total
            // amount.
            assertEquals(first ? "3" : "2", text(top.getChildAt(0), R.id.value));
            assertEquals(first ? "13.00" : "2.20", text(top.getChildAt(1), R.id.value));
            assertEquals(first ? "小米粒" : "豆豆妈", text(row(list.getView(), 0), R.id.name));
            drainStarted();
            // The invite button on either list opens the poster page.
            list.getView().findViewById(R.id.layout_invite).performClick();
            assertEquals(ShareActivity.class.getName(), nextStarted());
        }
    }

    @Test
    public void emptyInvitesLeadToPosterOrVip() throws Exception {
        TestSupport.login();
        // Entries are removed from index 0 until the seeded invites are gone, so both lists load
        // empty.
        while (seed().getAsJsonArray("invites").size() > 0) {
            seed().getAsJsonArray("invites").remove(0);
        }
        MyInviteActivity invites = Robolectric.buildActivity(MyInviteActivity.class).setup().get();
        // Launches queued by setup are cleared once, and each list's tap is then read right after
        // it happens.
        drainStarted();
        for (MyInviteListFragment list : lists(invites)) {
            // Row 0 is the empty view; the wait lasts until its image has a click listener bound.
            TestSupport.waitFor(() -> {
                View empty = row(list.getView(), 0).findViewById(R.id.empty_image);
                return empty != null && empty.hasOnClickListeners();
            });
            // With no invites the bottom invite button is hidden.
            assertEquals(View.GONE, list.getView().findViewById(R.id.layout_invite).getVisibility());
            row(list.getView(), 0).findViewById(R.id.empty_image).performClick();
            // The empty image on CateId 1 leads to the poster page, and on the other list to the
            // VIP page.
            assertEquals((list.getCateData().CateId == 1 ? ShareActivity.class : VipActivity.class).getName(), nextStarted());
        }
    }

    @Test
    public void posterPageSharesInviteTextAndChosenPoster() throws Exception {
        TestSupport.login();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        // The title reads the current poster over the poster count, here 1 of 3.
        TestSupport.waitFor(() -> "选择主题1/3".equals(text(share.getWindow().getDecorView(), R.id.title)));
        // The copy button shares the invite text to WEIXIN, and that text must carry the invite
        // code.
        share.findViewById(R.id.layout_copy).performClick();
        TestSupport.waitFor(() -> ShareAction.SHARED.size() == 1);
        String text = ShareAction.SHARED.get(0).text;
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.SHARED.get(0).platform);
        assertTrue(text.contains("邀请码 10086"));

        // The poster shared is the one on screen.
        ((PagerContainer) share.findViewById(R.id.pager_container)).getViewPager().setCurrentItem(1);
        assertEquals("选择主题2/3", text(share.getWindow().getDecorView(), R.id.title));
        share.findViewById(R.id.layout_invite).performClick();
        // The invite button copies the same text the copy button shared.
        assertEquals(text, clipboard());
        // Target 0 of the chooser records a WEIXIN_CIRCLE share.
        clickTarget(share, 0);
        TestSupport.waitFor(() -> ShareAction.SHARED.size() == 2);
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, ShareAction.SHARED.get(1).platform);
        // The shared image is the cached file for poster2.jpg, the poster at index 1 that is on
        // screen.
        assertEquals(HttpFileCache.getFile(app, server.getUrl() + "/files/poster2.jpg"), ShareAction.SHARED.get(1).images.get(0));

        // Without posters the pager is empty and the invite text is still shared.
        JsonArray posters = seed().getAsJsonObject("shareImage").getAsJsonArray("Posters");
        while (posters.size() > 0) {
            posters.remove(0);
        }
        ShareActivity bare = Robolectric.buildActivity(ShareActivity.class).setup().get();
        ViewPager pager = ((PagerContainer) bare.findViewById(R.id.pager_container)).getViewPager();
        // The adapter is set only after the load, so the count check waits for it.
        TestSupport.waitFor(() -> pager.getAdapter() != null);
        assertEquals(0, pager.getAdapter().getCount());
        bare.findViewById(R.id.layout_copy).performClick();
        // The third share, made with no posters, raises the count from 2 to 3.
        TestSupport.waitFor(() -> ShareAction.SHARED.size() == 3);
    }

    @Test
    public void messagesShowReadStateOpenAndReportThenMarkAllRead() throws Exception {
        TestSupport.login();
        ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class).setup();
        MessageActivity messages = controller.get();
        View root = messages.getWindow().getDecorView();
        // The seed holds four messages; the list is ready when its adapter has all of them.
        TestSupport.waitFor(() -> items(root) == 4);
        // A read message's title uses c_999, and an unread one is black.
        int grey = app.getResources().getColor(R.color.c_999);
        assertEquals(grey, titleColor(root, 0));
        assertEquals(Color.BLACK, titleColor(root, 1));
        drainStarted();
        // Tapping unread row 1 routes to MainActivity.
        row(root, 1).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted());
        // The tap is reported in the background; the list shows it read once the server has it.
        TestSupport.waitFor(() -> seed().getAsJsonArray("messages").get(1).getAsJsonObject().get("Read").getAsInt() == 1);
        // Resuming reloads the list, so row 1 is bound again from the updated data.
        controller.pause().resume();
        TestSupport.waitFor(() -> titleColor(root, 1) == grey);
        assertEquals(Color.BLACK, titleColor(root, 2));

        // The empty view's click asks for confirmation in an AlertDialog, and its positive button
        // marks every message read.
        messages.findViewById(R.id.empty).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After mark-all the two rows that were still black turn grey.
        TestSupport.waitFor(() -> titleColor(root, 2) == grey && titleColor(root, 3) == grey);
    }

    @Test
    public void shareEngineActsAtOnceOnOneTarget() throws Exception {
        TestSupport.login();
        ShareActivity host = Robolectric.buildActivity(ShareActivity.class).setup().get();
        String files = server.getUrl() + "/files/";
        // With ShowList [7] the engine saves the listed image at once, shows a toast and writes
        // into the save directory, with no chooser.
        shareViaRouter(host, "{\"ShareType\":2,\"ShareImgList\":[\"" + files + "saved.jpg\"],\"ShowList\":[7]}");
        TestSupport.waitFor(() -> "保存完成".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Utility.getSaveDir().list().length > 0);

        // Code 6 copies CopyLink, and the second call shows it does so without a ShareUrl.
        shareViaRouter(host, "{\"ShareType\":1,\"ShareUrl\":\"" + files + "a.html\",\"CopyLink\":\"link-1\",\"ShowList\":[6]}");
        assertEquals("link-1", clipboard());
        shareViaRouter(host, "{\"ShareType\":1,\"CopyLink\":\"link-2\",\"ShowList\":[6]}");
        assertEquals("link-2", clipboard());

        drainStarted();
        // Code 5 shares url, title and one thumbnail to SHARE_MEDIA.QQ, then routes to ResultUrl,
        // which opens MessageActivity.
        shareViaRouter(host, "{\"ShareType\":1,\"ShareUrl\":\"" + files + "a.html\",\"ShareTitle\":\"T\",\"ShareImgList\":[\""
                + files + "thumb.png\"],\"ShowList\":[5],\"ResultUrl\":\"" + ROUTER + "openVC?page=message\"}");
        TestSupport.waitFor(() -> ShareAction.SHARED.size() == 1);
        assertEquals(SHARE_MEDIA.QQ, ShareAction.SHARED.get(0).platform);
        assertEquals(files + "a.html", ShareAction.SHARED.get(0).url);
        assertEquals(1, ShareAction.SHARED.get(0).images.size());
        assertEquals(MessageActivity.class.getName(), nextStarted());

        // An image URL that can't be fetched ends in the failure toast, and no share is recorded,
        // so the count stays at 1.
        shareViaRouter(host, "{\"ShareType\":2,\"ShareImgList\":[\"" + files + "missing\"],\"ShowList\":[2]}");
        TestSupport.waitFor(() -> app.getString(R.string.create_share_img_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, ShareAction.SHARED.size());

        // An empty entry among the images is passed over and the share goes ahead.
        shareViaRouter(host, "{\"ShareType\":2,\"ShareImgList\":[\"" + files + "saved.jpg\",\"\"],\"ShowList\":[2]}");
        TestSupport.waitFor(() -> ShareAction.SHARED.size() == 2);
    }

    @Test
    public void chooserKeepsShareTypeTitleAndTargets() throws Exception {
        TestSupport.login();
        ActivityController<ShareActivity> controller = Robolectric.buildActivity(ShareActivity.class).setup();
        // ShareType 3 with three codes opens the chooser titled by DialogTitle instead of acting
        // at once.
        shareViaRouter(controller.get(), "{\"ShareType\":3,\"ShareTitle\":\"hello\",\"ShowList\":[2,5,0],\"DialogTitle\":\"选一个\"}");
        // The open chooser comes back after the process is gone, its share read back from a Parcel.
        Bundle state = new Bundle();
        // The state is saved after pause, as it would be when the process is about to be killed.
        controller.pause().saveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        // After writing, the position is rewound to 0 so createFromParcel reads the bundle from
        // its start.
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // Setup with the restored bundle recreates the activity, and the chooser fragment comes
        // back with it.
        ShareActivity host = Robolectric.buildActivity(ShareActivity.class).setup(Bundle.CREATOR.createFromParcel(parcel)).get();
        ShareListDialogFragment chooser = (ShareListDialogFragment) host.getSupportFragmentManager().findFragmentByTag(ShareListDialogFragment.class.getName());
        assertEquals("选一个", text(chooser.getView(), R.id.dialog_hint));
        GridView grid = chooser.getView().findViewById(R.id.gv_share);
        // All three codes get a cell, including code 0.
        assertEquals(3, grid.getAdapter().getCount());
        // A code with no platform gets an empty cell.
        assertNotNull(grid.getAdapter().getView(2, null, grid));
        // Cell 1 holds code 5, so this tap shares "hello" to QQ.
        clickTarget(host, 1);
        TestSupport.waitFor(() -> ShareAction.SHARED.size() == 1);
        assertEquals(SHARE_MEDIA.QQ, ShareAction.SHARED.get(0).platform);
        assertEquals("hello", ShareAction.SHARED.get(0).text);
        // The chooser dismisses itself once the share is made.
        TestSupport.waitFor(() -> host.getSupportFragmentManager().findFragmentByTag(ShareListDialogFragment.class.getName()) == null);
    }

    // ---- helpers

    private void shareViaRouter(FragmentActivity host, String json) throws Exception {
        // The JSON is URL-encoded in UTF-8 so its quotes, braces, brackets and non-ASCII text
        // survive as the shareDataJson query value.
        UrlRouter.route(host, ROUTER + "openDialog?dialog=shareDialog&shareDataJson=" + URLEncoder.encode(json, "UTF-8"));
        // Idling runs the router's pending work, so a dialog it opened is added before the caller
        // looks for it.
        ShadowLooper.idleMainLooper();
    }

    /** Taps the i-th target of the open share chooser. */
    private static void clickTarget(FragmentActivity activity, int i) {
        // Idling first commits any pending show of the chooser; without it the tag lookup could
        // return null.
        ShadowLooper.idleMainLooper();
        ShareListDialogFragment chooser = (ShareListDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(ShareListDialogFragment.class.getName());
        GridView grid = chooser.getView().findViewById(R.id.gv_share);
        // getView builds a new cell for index i and binds its listener, so the tap works even when
        // the grid has not laid out its children.
        grid.getAdapter().getView(i, null, grid).performClick();
    }

    private JsonObject seed() throws Exception {
        // The field is private, so reflection reads it; tests edit the returned object and expect
        // the server's later responses to change with it.
        Field field = StandInServer.class.getDeclaredField("seed");
        field.setAccessible(true);
        return (JsonObject) field.get(server);
    }

    private static List<MyInviteListFragment> lists(FragmentActivity activity) {
        List<MyInviteListFragment> lists = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyInviteListFragment) {
                lists.add((MyInviteListFragment) f);
            }
        }
        // Both the first-level and the second-level invite lists must be present.
        assertEquals(2, lists.size());
        return lists;
    }

    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        // A missing fragment fails the test with the type's name instead of returning null.
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String text(View root, int id) {
        TextView view = root.findViewById(id);
        // Null when the view is absent, so waitFor lambdas comparing with "…".equals stay false
        // instead of throwing.
        return view == null ? null : view.getText().toString();
    }

    private static RecyclerView list(View root) {
        return ((RefreshMoreLayout) root.findViewById(R.id.refreshMoreLayout)).getRecyclerView();
    }

    private static int items(View root) {
        // Counts the adapter's items rather than laid-out children, so it holds before the list is
        // drawn.
        return ((RefreshMoreAdapter<?>) list(root).getAdapter()).getItems().size();
    }

    /** The i-th row as the list would bind it. */
    @SuppressWarnings("unchecked")
    private static View row(View root, int i) {
        RecyclerView recycler = list(root);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = recycler.getAdapter();
        // A fresh holder is created and bound for position i, so the row reflects the adapter's
        // current data regardless of scrolling or layout.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    private static int titleColor(View root, int i) {
        return ((TextView) row(root, i).findViewById(R.id.item_message_title)).getCurrentTextColor();
    }

    private String clipboard() {
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Called only after something was copied; with no clip, getPrimaryClip would give nothing
        // to read.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private void drainStarted() {
        // Each call removes one intent from the queue, so the loop ends when it is empty.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // skips what earlier steps started
        }
    }

    private String nextStarted() {
        Intent next = shadowOf(app).getNextStartedActivity();
        // Null means nothing was started since the last read; a started intent here is expected to
        // name a component.
        return next == null ? null : next.getComponent().getClassName();
    }
}
