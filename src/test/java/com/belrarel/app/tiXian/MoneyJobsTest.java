/*
 * Drives the money screens end to end under Robolectric against the server from
 * TestSupport.startServer: the task-centre tab, the withdrawal screen, the income, withdrawal and
 * check-in statements, the order list and the order-binding popup. Each test starts its own server
 * and logs in before opening any screen, then stops the server afterwards, so the figures asserted
 * here (a 36.50 income balance, 2.40 of check-in money, a 2.70 task-centre balance) come from that
 * server's replies. Screens are reached the way the app reaches them: a static start method queues
 * an Intent, open pops that Intent and builds the named activity from it, and dialog and page then
 * look up what the activity shows. Replies arrive asynchronously, so loaded text is checked
 * through TestSupport.waitFor, and dialog lookups idle the main looper first.
 */
package com.belrarel.app.tiXian;

import android.content.Intent;
import android.os.Parcel;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.belrarel.app.TestSupport;
import com.belrarel.app.UrlRouter;
import com.belrarel.app.data.CheckInData;
import com.belrarel.app.data.InitData;
import com.belrarel.app.data.TiXianData;
import com.belrarel.app.detail.CheckInDetailFragment;
import com.belrarel.app.detail.CheckInWithdrawDetailFragment;
import com.belrarel.app.detail.DetailActivity;
import com.belrarel.app.detail.IncomeDetailFragment;
import com.belrarel.app.detail.WithdrawDetailFragment;
import com.belrarel.app.dialog.BindAlipayDialogFragment;
import com.belrarel.app.dialog.DelayMoneyDialogFragment;
import com.belrarel.app.dialog.GuidanceOrderDialogFragment;
import com.belrarel.app.dialog.GzhSubscribeDialogFragment;
import com.belrarel.app.dialog.InviteFriendDialogFragment;
import com.belrarel.app.dialog.OrderConfirmDialogFragment;
import com.belrarel.app.dialog.QianDaoDialogFragment;
import com.belrarel.app.dialog.QianDaoGoodsDialogFragment;
import com.belrarel.app.main.goods99.Goods99Activity;
import com.belrarel.app.goodsDetails.GoodsDetailsActivity;
import com.belrarel.app.main.MainActivity;
import com.belrarel.app.main.taskCentre.TaskCentreFragment;
import com.belrarel.app.order.MyOrderActivity;
import com.belrarel.app.share.ShareListDialogFragment;
import com.belrarel.app.web.BaseWebviewActivity;
import com.belrarel.server.StandInServer;
import com.umeng.socialize.ShareAction;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J35 task centre, J36 withdrawal, J37 statements, J38 my orders, J39 binding an order. */
@RunWith(RobolectricTestRunner.class)
public class MoneyJobsTest {
    /**
     * Prefix of the in-app router scheme; UrlRouter.route gets this plus a command such as
     * openDialog?dialog=... .
     */
    private static final String ROUTER = "shopapp://www.app-router.example/other/APP/";
    private StandInServer server;

    @Before
    public void setUp() {
        // Every screen here reads the user's money, so the login must follow the server start and
        // come before any screen is opened.
        server = TestSupport.startServer();
        TestSupport.login();
    }

    @After
    public void tearDown() {
        // Each test starts its own server in setUp, so each one is stopped here.
        server.stop();
    }

    /**
     * Finds a dialog by the tag equal to its class's full name, so it depends on each dialog being
     * added under that tag. It returns null when none is found, and tests use that null to check
     * that a dialog was dismissed.
     */
    private static <T extends DialogFragment> T dialog(FragmentActivity activity, Class<T> type) {
        // A show or dismiss is committed through a posted transaction, so without idling the
        // fragment manager would not reflect it yet.
        ShadowLooper.idleMainLooper();
        return type.cast(activity.getSupportFragmentManager().findFragmentByTag(type.getName()));
    }

    /**
     * If id is absent under root this throws NullPointerException, and if the view is no TextView
     * it throws ClassCastException. Either one fails the test.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns the root view of the first fragment of the given type, so a test can read a
     * statement tab inside DetailActivity. It fails the test with an AssertionError when no such
     * fragment is present.
     */
    private static View page(FragmentActivity activity, Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type + " not shown");
    }

    /**
     * Pops the next Intent started from the application, checks that it targets the expected
     * activity, then builds that activity from the same Intent so its extras (such as the tab)
     * reach it. Each call consumes one Intent, so calls to open must follow the order of the
     * starts. A missing Intent ends in a NullPointerException.
     */
    private static <A extends FragmentActivity> A open(Class<A> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void taskCentreChecksInOnceADayThenSharesAndShowsTheReward() throws Exception {
        // checkedIn is static, because set with a null receiver only works on a static field, so
        // its value survives from one test to the next. Resetting it to false makes this run see
        // the first check-in of the day.
        Field checkedIn = TaskCentreFragment.class.getDeclaredField("checkedIn");
        checkedIn.setAccessible(true);
        checkedIn.set(null, false);
        // SHARED is static too; clearing it lets the last assertion count only this test's share.
        ShareAction.SHARED.clear();
        // startWithTab only queues the Intent; open then builds MainActivity from it on the
        // task-centre tab.
        MainActivity.startWithTab(RuntimeEnvironment.getApplication(), MainActivity.Tab.TASK_CENTRE_FRAGMENT);
        MainActivity main = open(MainActivity.class);
        TaskCentreFragment fragment = (TaskCentreFragment) main.currentFragment;
        View view = fragment.getView();

        // Check-in gives 0.30 and, with goods on offer, the goods dialog; the index then shows the new balance.
        TestSupport.waitFor(() -> dialog(main, QianDaoGoodsDialogFragment.class) != null);
        // The wait above guarantees the dialog is present, so this lookup is not null.
        QianDaoGoodsDialogFragment checkInDialog = dialog(main, QianDaoGoodsDialogFragment.class);
        assertEquals("签到成功！获得0.30元", text(checkInDialog.getView(), R.id.checkin_money));
        // Polled rather than asserted, because the balance text is set by a reply that can land
        // after the dialog appears.
        TestSupport.waitFor(() -> "2.70".equals(text(view, R.id.task_money)));
        assertEquals(4, ((ViewGroup) view.findViewById(R.id.task_layout)).getChildCount());
        assertEquals("分享赚0.5元", text(view, R.id.share_btn_name));
        // Dismissed so that the later check that no second check-in dialog appears is not met by
        // this one.
        checkInDialog.dismiss();

        // The banner routes its Url; recommendations fill the grid; the first-order guide shows the 188 goods.
        ViewPager banners = view.findViewById(R.id.viewpager);
        assertEquals(1, banners.getAdapter().getCount());
        // getChildAt(0) is the first page view the ViewPager has attached; clicking it is what
        // routes the banner's Url.
        banners.getChildAt(0).performClick();
        assertEquals(Goods99Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        RecyclerView recommend = ((RefreshMoreLayout) view.findViewById(R.id.refresh_more_layout)).getRecyclerView();
        // The recommendation list fills asynchronously, so the test waits for at least one row.
        TestSupport.waitFor(() -> recommend.getChildCount() > 0);
        // The first-order guide is opened through the router instead of a button on the tab.
        UrlRouter.route(main, ROUTER + "openDialog?dialog=taskCenterFirstOrderRecommend");
        ViewGroup guideGoods = dialog(main, GuidanceOrderDialogFragment.class).getView().findViewById(R.id.goods_1);
        assertEquals(2, guideGoods.getChildCount());
        guideGoods.getChildAt(0).performClick();
        // Clicking a goods view closes the guide, so the lookup returns null, and starts
        // GoodsDetailsActivity.
        assertNull(dialog(main, GuidanceOrderDialogFragment.class));
        assertEquals(GoodsDetailsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A second refresh the same day only reloads the tasks: no second check-in dialog.
        fragment.refreshTaskState();
        // An absence has no condition to wait on, so this loop gives late replies about 300 ms
        // (ten 30 ms sleeps, each followed by idling the main looper) before the absence is
        // checked.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
        assertNull(dialog(main, QianDaoGoodsDialogFragment.class));
        // The balance is still 2.70, so no second 0.30 was added.
        assertEquals("2.70", text(view, R.id.task_money));

        // The first share tap offers the invite dialog, later taps the share list; sharing routes the
        // share-success callback, which shows the reward.
        view.findViewById(R.id.share_btn_name).performClick();
        assertNotNull(dialog(main, InviteFriendDialogFragment.class));
        dialog(main, InviteFriendDialogFragment.class).dismiss();
        // The same button now shows the share list, so what a tap opens depends on whether it was
        // tapped before.
        view.findViewById(R.id.share_btn_name).performClick();
        ShareListDialogFragment list = dialog(main, ShareListDialogFragment.class);
        GridView grid = list.getView().findViewById(R.id.gv_share);
        // getView(0, null, grid) inflates a fresh view for the first share target, and the click
        // goes to that view. The test therefore depends on the adapter's item view handling its
        // own click, not on the GridView item listener.
        grid.getAdapter().getView(0, null, grid).performClick();
        // The reward text appears only after the share-success callback has been routed and its
        // reply applied.
        TestSupport.waitFor(() -> "+0.5元".equals(text(view, R.id.add_money)));
        assertEquals("分享成功\n获得0.5元", text(view, R.id.add_money_toast));
        // Exactly one share is recorded, which is why SHARED was cleared at the start.
        assertEquals(1, ShareAction.SHARED.size());
    }

    @Test
    public void checkInDialogWithoutGoodsSharesTheDailyShare() throws Exception {
        // shareData is static; setting it to null lets the wait below detect the task centre
        // loading it again in this test.
        TaskCentreFragment.shareData = null;
        MainActivity.startWithTab(RuntimeEnvironment.getApplication(), MainActivity.Tab.TASK_CENTRE_FRAGMENT);
        MainActivity main = open(MainActivity.class);
        // The dialog is shown only after shareData is loaded, since its go button is expected to
        // open the share list.
        TestSupport.waitFor(() -> TaskCentreFragment.shareData != null);
        CheckInData data = new CheckInData();
        data.Money = "0.30";
        // Shown directly with a CheckInData that holds only Money, so the 0.30 in the dialog comes
        // from this object and not from the server.
        QianDaoDialogFragment.show(main, null, data);
        QianDaoDialogFragment dialog = dialog(main, QianDaoDialogFragment.class);
        assertEquals("获得0.30元", text(dialog.getView(), R.id.money));
        // go opens the share list and also closes the check-in dialog; both are checked below.
        dialog.getView().findViewById(R.id.go).performClick();
        assertNotNull(dialog(main, ShareListDialogFragment.class));
        assertNull(dialog(main, QianDaoDialogFragment.class));
    }

    @Test
    public void withdrawalPicksAccountsRefusesGapsAndLowersTheBalance() throws Exception {
        TiXianActivity.start(RuntimeEnvironment.getApplication());
        // The controller is kept so that the activity can later be paused and resumed.
        ActivityController<TiXianActivity> controller = Robolectric.buildActivity(TiXianActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        TiXianActivity activity = controller.get();
        // 36.50 is the income balance; once it shows, the account info has loaded and the account
        // labels below are filled.
        TestSupport.waitFor(() -> "36.50".equals(text(activity.getWindow().getDecorView(), R.id.tv_all_money)));
        View root = activity.getWindow().getDecorView();

        // Alipay comes first and is not bound: submitting asks to bind it.
        assertEquals("绑定支付宝", text(root, R.id.tv_user));
        // With Alipay unbound, submit opens the bind dialog instead of sending a withdrawal.
        root.findViewById(R.id.submit).performClick();
        assertNotNull(dialog(activity, BindAlipayDialogFragment.class));
        dialog(activity, BindAlipayDialogFragment.class).dismiss();

        // The picker switches to WeChat, which needs the official account followed first.
        root.findViewById(R.id.ll_tixian_type).performClick();
        ViewGroup accounts = root.findViewById(R.id.item_tixian_type_layout);
        assertEquals(View.VISIBLE, accounts.getVisibility());
        // Index 1 is the second account entry, the WeChat one, as the label checked below
        // confirms.
        accounts.getChildAt(1).performClick();
        assertEquals(View.GONE, accounts.getVisibility());
        assertEquals("微信零钱", text(root, R.id.tv_tixian_type));
        // WeChat requires following the account first, so submit opens GzhSubscribeDialogFragment
        // instead of withdrawing.
        root.findViewById(R.id.submit).performClick();
        GzhSubscribeDialogFragment subscribe = dialog(activity, GzhSubscribeDialogFragment.class);
        // The account name comes back from the popup's arguments when they are parcelled.
        TiXianData sent = subscribe.getArguments().getParcelable("data");
        // The data is written to a Parcel and read back through CREATOR to check that GzhName
        // survives the round trip.
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        // Rewinds the parcel so the read starts at the first written field; without it
        // createFromParcel would read past the data.
        parcel.setDataPosition(0);
        assertEquals("省钱小鹿返利", TiXianData.CREATOR.createFromParcel(parcel).GzhName);
        // go1 copies the account name, and the server receives a Money/copyAndSubscribe report.
        subscribe.getView().findViewById(R.id.go1).performClick();
        // The copy is reported without an answer; the user checks the subscription after following.
        TestSupport.waitFor(() -> server.getReports().toString().contains("Money/copyAndSubscribe"));
        // The subscribe check closes the dialog only when the server reports the account as
        // followed.
        subscribe.getView().findViewById(R.id.subscribe).performClick();
        TestSupport.waitFor(() -> dialog(activity, GzhSubscribeDialogFragment.class) == null);
        // Pause and resume run onResume again, and only after this does the account row show the
        // WeChat name.
        controller.pause().resume();
        TestSupport.waitFor(() -> "省钱的小鹿".equals(text(root, R.id.tv_user)));

        // An empty amount is refused; "all" fills the balance; a withdrawal lowers it and returns to My.
        root.findViewById(R.id.submit).performClick();
        // An empty amount is refused with a toast before any request is sent.
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        EditText amount = root.findViewById(R.id.et_inputAmount);
        root.findViewById(R.id.tv_tixian_all).performClick();
        // tv_tixian_all copies the whole 36.50 balance into the input.
        assertEquals("36.50", amount.getText().toString());
        // It is overwritten with 10, so the balance afterwards is 36.50 - 10 = 26.50.
        amount.setText("10");
        root.findViewById(R.id.submit).performClick();
        // A successful withdrawal finishes the screen and starts MainActivity on the My tab.
        TestSupport.waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("MY_FRAGMENT", next.getStringExtra("tab"));
        TiXianActivity.start(RuntimeEnvironment.getApplication());
        TiXianActivity again = open(TiXianActivity.class);
        // Reopened, the screen shows the lowered balance of 26.50.
        TestSupport.waitFor(() -> "26.50".equals(text(again.getWindow().getDecorView(), R.id.tv_all_money)));
        // foreground_right opens the withdrawal statement inside DetailActivity.
        again.findViewById(R.id.foreground_right).performClick();
        View record = page(open(DetailActivity.class), WithdrawDetailFragment.class);
        TestSupport.waitFor(() -> "20.00".equals(text(record, R.id.value)));
        RecyclerView recordRows = ((RefreshMoreLayout) record.findViewById(R.id.refreshMoreLayout)).getRecyclerView();
        TestSupport.waitFor(() -> recordRows.getChildCount() > 0);
        // The first row is expected to carry the pending-review status text.
        assertEquals("审核中", text(recordRows.getChildAt(0), R.id.type));

        // The check-in money is withdrawn from its statement's button, to WeChat, all of it.
        DetailActivity.start(RuntimeEnvironment.getApplication(), DetailActivity.Tab.CheckInDetail);
        // The check-in statement's button opens TiXianActivity for the check-in money, so its
        // balance is 2.40 and not 36.50.
        page(open(DetailActivity.class), CheckInDetailFragment.class).findViewById(R.id.button).performClick();
        TiXianActivity sign = open(TiXianActivity.class);
        View signRoot = sign.getWindow().getDecorView();
        TestSupport.waitFor(() -> "2.40".equals(text(signRoot, R.id.tv_all_money)));
        // WeChat is chosen again; no follow popup is handled here, so this submit must go straight
        // through.
        signRoot.findViewById(R.id.ll_tixian_type).performClick();
        ((ViewGroup) signRoot.findViewById(R.id.item_tixian_type_layout)).getChildAt(1).performClick();
        // All 2.40 is withdrawn.
        signRoot.findViewById(R.id.tv_tixian_all).performClick();
        signRoot.findViewById(R.id.submit).performClick();
        TestSupport.waitFor(sign::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(sign).getNextStartedActivity().getComponent().getClassName());
        // The finishing activity's views are still reachable; foreground_right opens the check-in
        // withdrawal statement.
        sign.findViewById(R.id.foreground_right).performClick();
        View signRecord = page(open(DetailActivity.class), CheckInWithdrawDetailFragment.class);
        // The check-in withdrawal total equals the 2.40 just withdrawn.
        TestSupport.waitFor(() -> "2.40".equals(text(signRecord, R.id.value)));
    }

    @Test
    public void statementsShowRowsAndTotals() throws Exception {
        DetailActivity.start(RuntimeEnvironment.getApplication(), DetailActivity.Tab.income);
        View income = page(open(DetailActivity.class), IncomeDetailFragment.class);
        // The income total is 36.50, the same figure the withdrawal screen shows as its balance.
        TestSupport.waitFor(() -> "36.50".equals(text(income, R.id.value)));
        RecyclerView rows = ((RefreshMoreLayout) income.findViewById(R.id.refreshMoreLayout)).getRecyclerView();
        TestSupport.waitFor(() -> rows.getChildCount() > 0);
        // The first income row shows +1.20, so rows are formatted with a leading plus sign.
        assertEquals("+1.20", text(rows.getChildAt(0), R.id.money));

        DetailActivity.start(RuntimeEnvironment.getApplication(), DetailActivity.Tab.CheckInDetail);
        View checkIn = page(open(DetailActivity.class), CheckInDetailFragment.class);
        // The check-in total of 2.40 matches the check-in balance on the withdrawal screen.
        TestSupport.waitFor(() -> "2.40".equals(text(checkIn, R.id.value)));
    }

    @Test
    public void ordersByStatusShowTheDelayHintAndHelp() throws Exception {
        InitData.update();
        // The help link comes from InitData, so it is reloaded and checked against this server's
        // URL. That way the link asserted at the end is the one just loaded, not one kept from an
        // earlier test.
        TestSupport.waitFor(() -> InitData.read() != null && InitData.read().HelpUrl.startsWith(server.getUrl()));
        MyOrderActivity.start(RuntimeEnvironment.getApplication(), MyOrderActivity.Tab.payment);
        MyOrderActivity activity = open(MyOrderActivity.class);
        View root = activity.getWindow().getDecorView();
        // order_hint exists only once a row has loaded, and isShown also needs its parents
        // visible, so this one wait covers both the load and the display of the hint.
        TestSupport.waitFor(() -> root.findViewById(R.id.order_hint) != null
                && root.findViewById(R.id.order_hint).isShown());
        assertEquals("286512349871234502", text(root, R.id.order_item_orderNumber));
        assertEquals("返利延迟到账，点击查看原因", text(root, R.id.order_hint));
        // Clicking the hint opens DelayMoneyDialogFragment.
        root.findViewById(R.id.order_hint).performClick();
        DelayMoneyDialogFragment delay = dialog(activity, DelayMoneyDialogFragment.class);
        assertEquals("返利为什么延迟到账？", text(delay.getView(), R.id.title));
        delay.dismiss();
        // order_dimness starts BaseWebviewActivity with InitData's help URL as its url extra.
        root.findViewById(R.id.order_dimness).performClick();
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseWebviewActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(server.getUrl() + "/files/help.html", help.getStringExtra("url"));
    }

    @Test
    public void bindingAnOrderRefusesEmptyAndReportsTheServerAnswer() throws Exception {
        MyOrderActivity.start(RuntimeEnvironment.getApplication(), MyOrderActivity.Tab.all);
        MyOrderActivity activity = open(MyOrderActivity.class);
        activity.findViewById(R.id.bind_order).performClick();
        // content stays the lookup root for the failure hint and the red pack value later, so
        // these states appear inside the same dialog view.
        View content = dialog(activity, OrderConfirmDialogFragment.class).getView();

        content.findViewById(R.id.confirmOrder).performClick();
        // An empty input is refused with a toast and no request.
        assertEquals(activity.getString(R.string.order_empty_hint), ShadowToast.getTextOfLatestToast());

        ((EditText) content.findViewById(R.id.input)).setText("123456789012345678");
        // An unknown 18-digit number gets a failure hint that names the number.
        content.findViewById(R.id.confirmOrder).performClick();
        // failedHint is not found until the failed state has been shown.
        TestSupport.waitFor(() -> content.findViewById(R.id.failedHint) != null);
        assertEquals("未找到订单123456789012345678，请确认订单号是否正确", text(content, R.id.failedHint));

        // again returns the dialog to its input state for a second attempt.
        content.findViewById(R.id.again).performClick();
        ((EditText) content.findViewById(R.id.input)).setText(" 286512349871234504 ");
        // The number is padded with spaces and still succeeds.
        content.findViewById(R.id.confirmOrder).performClick();
        TestSupport.waitFor(() -> content.findViewById(R.id.redPackValue) != null);
        // contains checks only the 3.50 amount and allows other text around it.
        assertTrue(text(content, R.id.redPackValue).contains("3.50"));
    }
}
