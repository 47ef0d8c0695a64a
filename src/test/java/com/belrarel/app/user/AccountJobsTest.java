/*
 * Covers logging in, Taobao authorisation and Alipay binding through their screens, each test
 * against its own server from TestSupport. setUp also logs out of Taobao, with callbacks that
 * ignore the result, so every test starts without a Taobao session. Login is done only where a
 * test calls TestSupport.login, because the login test itself needs a logged-out user. openMyTab
 * builds MainActivity straight from an Intent with the MY_FRAGMENT tab extra, not from a started
 * Intent.
 */
package com.belrarel.app.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.belrarel.app.BindTaobaoActivity;
import com.belrarel.app.TestSupport;
import com.belrarel.app.alipay.BindAlipayActivity;
import com.belrarel.app.data.AlipayData;
import com.belrarel.app.data.InitData;
import com.belrarel.app.main.MainActivity;
import com.belrarel.app.util.TaobaoHelper;
import com.belrarel.server.StandInServer;
import com.weiliu.belrarel.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J13 login, J15 Taobao authorisation, J16 Alipay binding. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        // The logout result is not needed, so both callbacks are empty.
        TaobaoHelper.logout(null, new com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback() {
            @Override public void onSuccess(int r, String o, String n) { }
            @Override public void onFailure(int c, String m) { }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the controller rather than the activity, so a test can pause and resume it to make
     * the My tab refresh.
     */
    private ActivityController<MainActivity> openMyTab() {
        Intent main = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tab", "MY_FRAGMENT");
        return Robolectric.buildActivity(MainActivity.class, main).setup();
    }

    @Test
    public void loginFollowsAgreementThenStoresUserAndOpensMain() throws Exception {
        // isShowMainIfLogined makes the screen open MainActivity after a successful login, which
        // the last assertion checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("isShowMainIfLogined", true);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        View button = activity.findViewById(R.id.loginLayout);
        CheckBox agreement = activity.findViewById(R.id.agreement_check);
        InitData.update();
        // The agreement link comes from InitData, so InitData is reloaded and checked against this
        // server before the link is tapped.
        TestSupport.waitFor(() -> InitData.read() != null && InitData.read().UserAgreementUrl.startsWith(server.getUrl()));
        activity.findViewById(R.id.agreement_tv).performClick();
        assertEquals(server.getUrl() + "/files/agreement.html", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        // The checkbox starts checked: this click unchecks it and deactivates the login button.
        agreement.performClick();
        assertFalse(button.isActivated());
        button.performClick();
        // With the agreement unchecked, the login tap leaves Taobao logged out.
        assertFalse(AlibcLogin.getInstance().isLogin());

        agreement.performClick();
        // Checking it again activates the button, and this time the login goes through and
        // finishes the screen.
        assertTrue(button.isActivated());
        button.performClick();
        TestSupport.waitFor(() -> activity.isFinishing());
        // After login the device is registered, which the server sees as a Device/initDevice
        // report.
        TestSupport.waitFor(() -> server.getReports().toString().contains("Device/initDevice"));
        // 10086 is the user id stored from the login reply.
        assertEquals("10086", UserStore.getUserId());
        assertTrue(AlibcLogin.getInstance().isLogin());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void closedLoggedOutOpensMainOnlyWhenAsked() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("isShowMain", true);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        activity.finish();
        // With isShowMain, finishing a logged-out login screen starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        LoginActivity plain = Robolectric.buildActivity(LoginActivity.class).setup().get();
        plain.finish();
        // A plain Intent carries no flag, so finishing starts nothing and the queue returns null.
        assertNull(shadowOf(plain).getNextStartedActivity());
    }

    @Test
    public void taobaoAuthorisationFromMyTabMarksBound() throws Exception {
        TestSupport.login();
        // The user is logged in but Taobao is not bound, so the badge starts hidden.
        assertFalse(TaobaoHelper.isTaobaoBound());
        ActivityController<MainActivity> controller = openMyTab();
        MainActivity main = controller.get();
        View badge = main.findViewById(R.id.my_taobao_is_bind);
        assertEquals(View.GONE, badge.getVisibility());
        main.findViewById(R.id.my_taobao_authorize).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(BindTaobaoActivity.class.getName(), next.getComponent().getClassName());
        BindTaobaoActivity activity = Robolectric.buildActivity(BindTaobaoActivity.class, next).setup().get();
        // BindTaobaoActivity finishes by itself once authorisation completes; the logout in setUp
        // means it really had to authorise.
        TestSupport.waitFor(() -> activity.isFinishing());
        assertTrue(TaobaoHelper.isTaobaoBound());
        // Pause and resume make the My tab read the bound state again, and the same badge view
        // turns visible.
        controller.pause().resume();
        assertEquals(View.VISIBLE, badge.getVisibility());
    }

    @Test
    public void alipayBindingRefusesEmptyFieldsThenShowsBoundAccountNextTime() throws Exception {
        TestSupport.login();
        // Built without extras, the screen is in bind mode and shows the bind title.
        BindAlipayActivity activity = Robolectric.buildActivity(BindAlipayActivity.class).setup().get();
        assertEquals(activity.getString(R.string.title_activity_bind_alipay),
                activity.<TextView>findViewById(R.id.foreground_title).getText().toString());
        View submit = activity.findViewById(R.id.submit);
        // Spaces alone count as empty, so the account check fails first.
        activity.<EditText>findViewById(R.id.inputAlipayName).setText("  ");
        submit.performClick();
        assertEquals(activity.getString(R.string.alipay_account_empty_hint), ShadowToast.getTextOfLatestToast());
        // The account is filled, spaces included, so the true name is checked next.
        activity.<EditText>findViewById(R.id.inputAlipayName).setText(" pay@example.com ");
        submit.performClick();
        assertEquals(activity.getString(R.string.true_name_empty_hint), ShadowToast.getTextOfLatestToast());
        activity.<EditText>findViewById(R.id.inputTrueName).setText("张三");
        submit.performClick();
        // Success finishes the screen with RESULT_OK.
        TestSupport.waitFor(() -> activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // Next time: MainActivity loads Account/getAliPayInfo and the My tab's Alipay row opens the change screen.
        MainActivity main = openMyTab().get();
        // MainActivity loads the Alipay data asynchronously; the row is clicked only once the data
        // is there, so the Intent carries it.
        TestSupport.waitFor(() -> main.getAlipayData() != null);
        main.findViewById(R.id.my_zfb_layout).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(BindAlipayActivity.class.getName(), next.getComponent().getClassName());
        AlipayData data = next.getParcelableExtra("alipayData");
        assertNotNull(data);
        // The stored account has no surrounding spaces, so the spaces typed at binding were
        // trimmed.
        assertEquals("pay@example.com", data.AliPayAccount);
        // With alipayData in the Intent, the screen switches to change mode and shows the change
        // title and the stored true name.
        BindAlipayActivity change = Robolectric.buildActivity(BindAlipayActivity.class, next).setup().get();
        assertEquals(change.getString(R.string.title_activity_change_alipay),
                change.<TextView>findViewById(R.id.foreground_title).getText().toString());
        assertEquals("张三", change.<EditText>findViewById(R.id.inputTrueName).getText().toString());
    }
}
