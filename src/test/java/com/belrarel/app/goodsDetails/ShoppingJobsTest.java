/*
 * Robolectric tests of the shopping screens against a StandInServer: goods details for several
 * goods ids, the 9.9 price list, group buying, my group bookings with their countdowns, the share
 * circle, and router links that open Taobao or the gift-money popup. Screens are built through
 * Robolectric, then waitFor polls until the server's replies are bound. Clicks are checked through
 * the next started screen (started), the latest toast, or a showing DialogFragment found by tag
 * (shown). No Taobao package is registered here, so every purchase path ends in the
 * toast_no_taobao toast. The list helpers adapter and row come from SearchJobsTest.
 */
package com.belrarel.app.goodsDetails;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.belrarel.app.TestSupport;
import com.belrarel.app.UrlRouter;
import com.belrarel.app.dialog.StartCalendarHintDialogFragment;
import com.belrarel.app.main.goods99.Goods99Activity;
import com.belrarel.app.main.groupBooking.GroupBookingFragment;
import com.belrarel.app.main.shareCircle.ShareCircleActivity;
import com.belrarel.app.myGroupBooking.MyGroupBookingActivity;
import com.belrarel.app.setting.AboutActivity;
import com.belrarel.server.StandInServer;
import com.weiliu.belrarel.R;
import com.weiliu.library.more.RefreshMoreLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.belrarel.app.search.SearchJobsTest.adapter;
import static com.belrarel.app.search.SearchJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J27 goods details, J28 9-yuan list, J29 group buying, J30 my group bookings, J31 share circle, J32 Taobao, J34 gift money. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingJobsTest {

    /**
     * The common prefix of the app's router links; each test appends a path and a query.
     */
    private static final String ROUTER = "shopapp://www.app-router.example/other/APP/";
    private StandInServer server;
    /**
     * The shadow application supplies the queue of started intents and grants permissions.
     */
    private ShadowApplication app;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        app = shadowOf((Application) RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private GoodsDetailsActivity details(String id) {
        // The id picks which seeded goods the server answers with. setup runs create, start and
        // resume, so the returned screen may still be waiting for its reply.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class).putExtra("id", id).putExtra("extra", "");
        return Robolectric.buildActivity(GoodsDetailsActivity.class, intent).setup().get();
    }

    private static DialogFragment shown(FragmentActivity host, String name) {
        // Dialogs are tagged with their full class name in the dialog package, so callers pass
        // only the simple name. The result is null unless the dialog exists and is showing, which
        // lets callers poll on it.
        Fragment f = host.getSupportFragmentManager().findFragmentByTag("com.belrarel.app.dialog." + name);
        return f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                && ((DialogFragment) f).getDialog().isShowing() ? (DialogFragment) f : null;
    }

    private static RefreshMoreLayout list(FragmentActivity a) {
        return (RefreshMoreLayout) a.findViewById(R.id.refresh_more_layout);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The next started screen's class, or the address of a view intent. */
    private String started() {
        ShadowLooper.idleMainLooper();
        Intent intent = app.getNextStartedActivity();
        // Idling first lets posted starts reach the queue. An intent without a component returns
        // its data string, which is how a view intent's web address is reported.
        return intent == null ? null : intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    @Test
    public void detailsOfEachGoodsTypeRouteTheirBuyButton() throws Exception {
        TestSupport.login();
        // id, view with the price line, its text, view to tap, what the tap leads to (toast or dialog)
        Object[][] table = {
                {"6001", R.id.gou_mai, "领卷购买￥19.90", R.id.gou_mai_layout, "toast"},
                {"6005", R.id.btn_hint, "立即购买￥", R.id.goods_details_bottom, "TaoLiJinDialogFragment"},
                {"6006", R.id.bottom_btn, "一键开团", R.id.goods_details_bottom, "GroupBookingTaoLiJinDialogFragment"},
        };
        // Each row builds a fresh screen, because the bottom bar depends on the type of goods the
        // server returns.
        for (final Object[] row : table) {
            final GoodsDetailsActivity a = details((String) row[0]);
            final View bottom = a.findViewById(R.id.goods_details_bottom);
            // The bottom bar's views appear only after the detail reply is bound, so the lookup is
            // null until then.
            TestSupport.waitFor(() -> bottom.findViewById((Integer) row[1]) != null && text(bottom, (Integer) row[1]).contains((String) row[2]));
            a.findViewById((Integer) row[3]).performClick();
            if ("toast".equals(row[4])) {
                // Buying opens Taobao through the router; without Taobao installed a toast says so.
                assertEquals(a.getString(R.string.toast_no_taobao), ShadowToast.getTextOfLatestToast());
            } else {
                // The popups need further waiting, while the toast is already there right after
                // the click.
                TestSupport.waitFor(() -> shown(a, (String) row[4]) != null);
            }
        }
    }

    @Test
    public void removedGoodsShowTheGoneLayout() throws Exception {
        // Id 9999 is answered as removed goods, so the gone layout shows and the goods layout
        // stays hidden.
        final GoodsDetailsActivity a = details("9999");
        TestSupport.waitFor(() -> a.findViewById(R.id.goods_be_gone_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.goods_layout).getVisibility());
    }

    @Test
    public void detailsCouponRowBuysAndRecommendationsOpenTheirGoods() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class).putExtra("id", "6001").putExtra("extra", "");
        // Only create runs here, so the RecyclerView can be given a size before start and resume.
        ActivityController<GoodsDetailsActivity> controller = Robolectric.buildActivity(GoodsDetailsActivity.class, intent).create();
        final GoodsDetailsActivity a = controller.get();
        final RefreshMoreLayout list = list(a);
        // On a device the first frame comes before the detail's reply: the list's loading row asks for page one.
        RecyclerView rv = list.getRecyclerView();
        // An exact 1080×1600 size lets the list lay out its loading row, and so ask for page one,
        // before the detail reply arrives.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1600);
        controller.start().resume().visible();
        TestSupport.waitFor(() -> a.findViewById(R.id.Coupon) != null && !adapter(list).getItems().isEmpty());
        assertEquals("30元隐藏优惠卷", text(a.findViewById(R.id.goods_details), R.id.Coupon));
        // The coupon row's buy button also needs Taobao, so it ends in the same toast.
        a.findViewById(R.id.ling_quan_gou_mai).performClick();
        assertEquals(a.getString(R.string.toast_no_taobao), ShadowToast.getTextOfLatestToast());
        // Row 0 of the recommendations opens another GoodsDetailsActivity.
        row(rv, 0).performClick();
        assertEquals(GoodsDetailsActivity.class.getName(), started());
    }

    @Test
    public void detailsFailureShowsRetryThatReloads() throws Exception {
        // With the server stopped before the screen loads, the detail request fails and the load
        // layout shows the failure.
        server.stop();
        final GoodsDetailsActivity a = details("6001");
        final ViewGroup load = (ViewGroup) a.findViewById(R.id.loadLayout);
        TestSupport.waitFor(() -> load.getVisibility() == View.VISIBLE);
        // Child 0 of the load layout holds the failure text and is also the retry target clicked
        // below.
        assertEquals(a.getString(R.string.load_layout_failed), ((TextView) load.getChildAt(0)).getText().toString());
        // startServer sets the server property to the new server's URL, so the retry request
        // reaches it.
        server = TestSupport.startServer();
        load.getChildAt(0).performClick();
        TestSupport.waitFor(() -> a.findViewById(R.id.gou_mai) != null);
        // After a successful reload the load layout is hidden again.
        assertEquals(View.GONE, load.getVisibility());
    }

    @Test
    public void flashSaleSubscribeAsksCalendarPermissionThenReserves() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class).putExtra("id", "6004").putExtra("extra", "");
        ActivityController<GoodsDetailsActivity> controller = Robolectric.buildActivity(GoodsDetailsActivity.class, intent).setup();
        final GoodsDetailsActivity a = controller.get();
        final List<String> opened = new ArrayList<>();
        // Recording the simple name of every fragment whose view is created catches dialogs even
        // after they have closed again; false means child fragments are not tracked.
        a.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                opened.add(f.getClass().getSimpleName());
                // The user leaves as soon as the success hint shows, before it closes itself.
                if (f instanceof StartCalendarHintDialogFragment) {
                    // Posting runs the pause, save and stop after the current fragment callback
                    // returns, so the lifecycle change does not happen inside it.
                    new Handler(Looper.getMainLooper()).post(() -> controller.pause().saveInstanceState(new Bundle()).stop());
                }
            }
        }, false);
        final View bottom = a.findViewById(R.id.goods_details_bottom);
        TestSupport.waitFor(() -> bottom.findViewById(R.id.hint) != null);
        assertEquals("预约抢购", text(bottom, R.id.hint));
        // Without calendar permissions, the first tap opens the permission hint instead of
        // reserving.
        bottom.findViewById(R.id.action).performClick();
        TestSupport.waitFor(() -> opened.contains("HintCalendarPermissionDialogFragment"));

        app.grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
        // With both permissions granted, the same tap now reserves.
        bottom.findViewById(R.id.action).performClick();
        // The success hint closes itself after 2 s, even with the screen in the background by then;
        // the silent reload shows the reservation.
        TestSupport.waitFor(() -> opened.contains("StartCalendarHintDialogFragment"));
        // Advancing the main looper 5 s runs past the hint's 2 s auto-close.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // The hint is removed even though the screen was stopped after its state was saved.
        assertNull(a.getSupportFragmentManager().findFragmentByTag(StartCalendarHintDialogFragment.class.getName()));
        TestSupport.waitFor(() -> "10:00,关注成功".equals(text(a.findViewById(R.id.goods_details_bottom), R.id.hint)));
    }

    @Test
    public void detailVideoPausesWhileAwayAndLetsGoOnClose() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sets the active network to connected Wi-Fi, the condition under which the video starts
        // on its own.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class).putExtra("id", "6002").putExtra("extra", "");
        ActivityController<GoodsDetailsActivity> controller = Robolectric.buildActivity(GoodsDetailsActivity.class, intent).setup();
        final VideoView[] video = new VideoView[1];
        // A one-element array carries the result out of the lambda; the search covers the whole
        // window view tree.
        TestSupport.waitFor(() -> (video[0] = video(controller.get().getWindow().getDecorView())) != null);
        // On Wi-Fi the first page's video plays at once.
        ShadowVideoView player = shadowOf(video[0]);
        // The shadow records the last state call: START on Wi-Fi, PAUSE on pause, START again on
        // resume, and STOP once destroyed.
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        controller.pause();
        assertEquals(ShadowVideoView.PAUSE, player.getCurrentVideoState());
        controller.resume();
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        controller.pause().stop().destroy();
        assertEquals(ShadowVideoView.STOP, player.getCurrentVideoState());
    }

    /**
     * A depth-first search that returns the first VideoView in child order, or null if there is
     * none.
     */
    private static VideoView video(View v) {
        if (v instanceof VideoView) {
            return (VideoView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            VideoView found = video(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void taobaoItemOpensThroughBaichuanOrToastsWithoutTaobao() throws Exception {
        AboutActivity host = Robolectric.setupActivity(AboutActivity.class);
        // openType=1 with an itemId opens the item page as a view intent, so started() returns its
        // data string.
        UrlRouter.route(host, ROUTER + "openapp?openType=1&pid=mm_1_2_3&itemId=6001");
        assertEquals("https://item.taobao.com/item.htm?id=6001", started()); // ACTION_VIEW by the Baichuan stand-in

        // openType=2 with a link needs Taobao, so it only toasts and starts nothing.
        UrlRouter.route(host, ROUTER + "openapp?openType=2&hint=x&linkurl=" + Uri.encode("https://uland.taobao.com/a"));
        assertEquals(host.getString(R.string.toast_no_taobao), ShadowToast.getTextOfLatestToast());
        assertNull(started());
    }

    @Test
    public void giftMoneyPopupLocksThreeSecondsThenBuysWithTheFetchedLink() throws Exception {
        final AboutActivity host = Robolectric.setupActivity(AboutActivity.class);
        // Id 6005 is the same gift-money goods as in the details table above.
        UrlRouter.route(host, ROUTER + "openDialog?dialog=taoLiJin&payment=9.9&fan=9.9&timeHint=t&id=6005&type=3");
        TestSupport.waitFor(() -> shown(host, "TaoLiJinDialogFragment") != null);
        final View root = shown(host, "TaoLiJinDialogFragment").getDialog().getWindow().getDecorView();
        root.findViewById(R.id.go).performClick();
        // A tap within the first 3 s leaves the popup showing.
        assertNotNull(shown(host, "TaoLiJinDialogFragment")); // locked: "3S后可购买"
        // Advancing 4 s passes the 3 s lock, and the button shows its buy text.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals("立即购买", text(root, R.id.go));
        // BtnUrl comes from Goods/getGoodsTKL (taps do nothing until it has come): Taobao's coupon
        // page, which needs Taobao.
        TestSupport.waitFor(() -> {
            root.findViewById(R.id.go).performClick();
            return shown(host, "TaoLiJinDialogFragment") == null;
        });
        assertEquals(host.getString(R.string.toast_no_taobao), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goods99ListsByPriceTypeAndReloadsOnTypeTab() throws Exception {
        final Goods99Activity a = Robolectric.buildActivity(Goods99Activity.class, new Intent()).setup().get();
        final TabLayout types = (TabLayout) a.findViewById(R.id.tab_layout_1);
        final TabLayout cates = (TabLayout) a.findViewById(R.id.tab_layout);
        // The server supplies 3 price types and 7 categories.
        TestSupport.waitFor(() -> types.getTabCount() == 3 && cates.getTabCount() == 7);
        // list(a) is null until the list is in the screen, so it is checked before the adapter is
        // read.
        TestSupport.waitFor(() -> list(a) != null && adapter(list(a)).getItems().size() == 4); // price <= 9.9, all categories
        // Selecting the second price type reloads the list with its 6 goods.
        types.getTabAt(1).select();
        TestSupport.waitFor(() -> adapter(list(a)).getItems().size() == 6); // price <= 19.9
        row(list(a).getRecyclerView(), 0).performClick();
        assertEquals(GoodsDetailsActivity.class.getName(), started());
    }

    @Test
    public void groupBuyingTabListsGoodsStrategyAndMyBookingsNeedLogin() throws Exception {
        final AboutActivity host = Robolectric.setupActivity(AboutActivity.class);
        // commitNow adds the fragment at once, so its views exist before the lookups below; the
        // app's own FragmentActivity serves as host.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new GroupBookingFragment()).commitNow();
        final RefreshMoreLayout list = list(host);
        // The header counts as one of the adapter's items.
        TestSupport.waitFor(() -> adapter(list).getItems().size() == 3); // header + 2 goods
        View header = row(list.getRecyclerView(), 0);
        header.findViewById(R.id.my_group_booking).performClick();
        // The test did not log in, so the my-bookings entry leads to LoginActivity.
        assertEquals("com.belrarel.app.user.LoginActivity", started());
        header.findViewById(R.id.group_booking_gl).performClick();
        ShadowLooper.idleMainLooper();
        // Idling lets the strategy dialog show; its content layout holds 3 entries.
        View strategy = shown(host, "GroupBookingStrategyFragment").getDialog().getWindow().getDecorView();
        assertEquals(3, ((ViewGroup) strategy.findViewById(R.id.ContentLayout)).getChildCount());
        // Row 1 is the first goods row; its button opens the goods details.
        row(list.getRecyclerView(), 1).findViewById(R.id.btn).performClick();
        assertEquals(GoodsDetailsActivity.class.getName(), started());
    }

    @Test
    public void myGroupBookingsCountDown() throws Exception {
        TestSupport.login();
        // Logged in, the server returns two bookings, of which only the first is still counting
        // down.
        MyGroupBookingActivity a = Robolectric.setupActivity(MyGroupBookingActivity.class);
        final RefreshMoreLayout list = list(a);
        TestSupport.waitFor(() -> adapter(list).getItems().size() == 2);
        View running = row(list.getRecyclerView(), 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        String shown = text(running, R.id.tv_TheRestOfTime);
        // With 7200 s left the row starts at 02:00:00, and one second later shows about 01:59:59,
        // so the pattern allows hours 01 or 02.
        assertTrue(shown, shown.matches("剩余0[12]:[0-5][0-9]:[0-5][0-9]")); // 7200 s left
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Each further second changes the shown text.
        assertTrue(!shown.equals(text(running, R.id.tv_TheRestOfTime)));
        // The second booking has no time left to show, so its countdown view is gone.
        assertEquals(View.GONE, row(list.getRecyclerView(), 1).findViewById(R.id.tv_TheRestOfTime).getVisibility());

        // Bound again, the row goes on from where it was, one second a tick.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        int left = seconds(text(running, R.id.tv_TheRestOfTime));
        // Fetching row 0 again yields the row as it is bound anew; one second later it must show
        // exactly one second less than before.
        View again = row(list.getRecyclerView(), 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(left - 1, seconds(text(again, R.id.tv_TheRestOfTime)));
    }

    /** Seconds in a shown "剩余hh:mm:ss". */
    private static int seconds(String shown) {
        // The last 8 characters are hh:mm:ss; for "剩余01:59:57" the result is 1×3600 + 59×60 + 57 =
        // 7197.
        String[] t = shown.substring(shown.length() - 8).split(":");
        return Integer.parseInt(t[0]) * 3600 + Integer.parseInt(t[1]) * 60 + Integer.parseInt(t[2]);
    }

    @Test
    public void shareCircleRowsNeedLoginAndShareRoutes() throws Exception {
        ShareCircleActivity a = Robolectric.setupActivity(ShareCircleActivity.class);
        final RefreshMoreLayout list = list(a);
        // The server seeds 3 share-circle posts.
        TestSupport.waitFor(() -> adapter(list).getItems().size() == 3);
        View first = row(list.getRecyclerView(), 0);
        assertEquals("降噪耳机只要59，通勤必备！", text(first, R.id.tv_text));
        // Logged out, tapping a post opens LoginActivity.
        first.performClick();
        assertEquals("com.belrarel.app.user.LoginActivity", started());
        first.findViewById(R.id.share).performClick();
        ShadowLooper.idleMainLooper();
        // Share adds at least one fragment; only that one was added is checked.
        assertTrue(!a.getSupportFragmentManager().getFragments().isEmpty());
    }
}
