/*
 * Robolectric tests cover logout, cache size and clearing, the version check and update download,
 * the mandatory update, feedback, the about and agreement links, and changing the phone number.
 * Each test runs against a StandInServer started in setUp, with Taobao logged out first so binding
 * state never carries over between tests. Screens are opened from the Intents the code under test
 * starts, through open and next, so each is reached the way the app reaches it. Asynchronous work
 * is awaited with TestSupport.waitFor or by idling the looper. The server's private seed and
 * feedback fields are reached by reflection to change a reply or read what was posted.
 */
package com.belrarel.app.setting;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.belrarel.app.BindTaobaoActivity;
import com.belrarel.app.TestSupport;
import com.belrarel.app.data.InitData;
import com.belrarel.app.main.MainActivity;
import com.belrarel.app.update.UpdateActivity;
import com.belrarel.app.update.UpdateData;
import com.belrarel.app.user.LoginActivity;
import com.belrarel.app.user.UserStore;
import com.belrarel.app.util.LoginHelper;
import com.belrarel.app.util.TaobaoHelper;
import com.belrarel.server.StandInServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weiliu.library.util.SharedPrefs;
import com.weiliu.belrarel.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J14 logout, J17 change phone, J18 settings, J19 update, J20 feedback, J21 about. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() {
        // A new server per test; tearDown stops it.
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        // The callback ignores both outcomes; the call only makes sure no Taobao session is left
        // from an earlier test.
        TaobaoHelper.logout(null, new AlibcLoginCallback() {
            @Override public void onSuccess(int r, String o, String n) { }
            @Override public void onFailure(int c, String m) { }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // Checks that the intent targets cls before building, so a wrong navigation fails here
        // with a clear message. An intent without a component throws NullPointerException.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static Intent next(Activity from) {
        // Consumes the next intent started from this activity; returns null when there is none.
        return shadowOf(from).getNextStartedActivity();
    }

    private SettingActivity openSettings(int newVersion) {
        // startWithVersion only records a start on the application; the activity is then built
        // from that intent. The cache test passes 1 and sees the new-version badge.
        SettingActivity.startWithVersion(app, newVersion);
        return open(SettingActivity.class, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void logoutClearsUserAndTaobaoAndReturnsToMyTab() throws Exception {
        LoginHelper.login();
        TestSupport.waitFor(() -> UserStore.isLoggedIn());
        // Building BindTaobaoActivity performs the binding that the next wait checks.
        Robolectric.buildActivity(BindTaobaoActivity.class).setup();
        TestSupport.waitFor(() -> TaobaoHelper.isTaobaoBound());
        SettingActivity settings = openSettings(0);
        View logout = settings.findViewById(R.id.tv_logout);
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // peek leaves the intent in place, so next can still take it on the following line.
        TestSupport.waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent main = next(settings);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("MY_FRAGMENT", main.getStringExtra("tab"));
        assertFalse(UserStore.isLoggedIn());
        assertFalse(AlibcLogin.getInstance().isLogin());
        assertFalse(BindTaobaoActivity.isBound());
    }

    @Test
    public void cacheSizeClearBadgeAndForcedUpdateCheck() throws Exception {
        // With external storage reported unmounted, a clean tap only shows the wait toast; the
        // size appears after storage is mounted again.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        File cached = new File(app.getCacheDir(), "cached.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 2048 bytes over 1024 gives 2.00, shown with two decimals and a K suffix as "2.00K".
            out.write(new byte[2048]);
        }
        SettingActivity settings = openSettings(1);
        // No user logs in during this test, so the logout row is expected to be hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.tv_logout).getVisibility());
        View badge = settings.findViewById(R.id.new_version);
        assertEquals(View.VISIBLE, badge.getVisibility());
        TextView size = settings.findViewById(R.id.tv_cache_size);
        settings.findViewById(R.id.rl_clean).performClick();
        assertEquals(settings.getString(R.string.wait_for_get_cache_size), ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestSupport.waitFor(() -> size.getText().toString().endsWith("K"));
        assertEquals("2.00K", size.getText().toString());
        settings.findViewById(R.id.rl_clean).performClick();
        TestSupport.waitFor(() -> size.getText().toString().equals(settings.getString(R.string.no_cache)));
        assertFalse(cached.exists());

        // The version row needs a login; then a forced check opens the update screen and hides the badge.
        settings.findViewById(R.id.version_layout).performClick();
        // Without a login, the version row opens LoginActivity instead of checking for updates.
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        TestSupport.login();
        settings.findViewById(R.id.version_layout).performClick();
        // The badge hides at once on the tap, before the forced check returns.
        assertEquals(View.GONE, badge.getVisibility());
        TestSupport.waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
        UpdateActivity update = open(UpdateActivity.class, next(settings));
        assertEquals(View.VISIBLE, update.findViewById(R.id.close).getVisibility());
        TextView button = update.findViewById(R.id.update_btn);
        button.performClick();
        // The first tap starts a download, and the button then offers to cancel it; the second tap
        // cancels and restores "update now".
        assertEquals(update.getString(R.string.update_cancel), button.getText().toString());
        button.performClick();
        assertEquals(update.getString(R.string.update_now), button.getText().toString());
        // A third tap downloads the package to the end and hands it to the installer through the FileProvider.
        button.performClick();
        TestSupport.waitFor(() -> shadowOf(update).peekNextStartedActivity() != null);
        Intent install = next(update);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.weiliu.belrarel.fileprovider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Only the installer intent was started; no second screen follows.
        assertNull(next(update));
        update.onBackPressed();
        // Without the mandatory status, back is allowed to finish the screen.
        assertTrue(update.isFinishing());
    }

    @Test
    public void dailyCheckFromHomeTabOnceADayAndNoUpdateToastedOnlyWhenForced() throws Exception {
        // Clearing the intraday flag makes the first MainActivity act as the first launch of the
        // day, so it starts the update check.
        SharedPrefs.getInstance().put("UpdateActivity_isSPIntraday", null);
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor(() -> startedUpdate(first));
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idles the looper 25 times with 20 ms pauses, about half a second, giving the second
        // activity time to start an update if it would. waitFor is not used because the expected
        // outcome is that nothing happens.
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertFalse(startedUpdate(second));

        ((JsonObject) serverField("seed")).getAsJsonObject("update").addProperty("VersionCode", 0);
        TestSupport.login();
        SettingActivity settings = openSettings(0);
        settings.findViewById(R.id.version_layout).performClick();
        TestSupport.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // A no-update result only shows a toast and opens nothing.
        assertNull(next(settings));
    }

    /**
     * Reads a private field of this test's server instance by reflection.
     */
    private Object serverField(String name) throws Exception {
        Field field = StandInServer.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(server);
    }

    private static boolean startedUpdate(Activity from) {
        // Drains every recorded start, consuming them, and returns true on the first one aimed at
        // UpdateActivity. Intents without a component are skipped.
        for (Intent i; (i = next(from)) != null; ) {
            if (i.getComponent() != null && UpdateActivity.class.getName().equals(i.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void mandatoryUpdateCannotBeClosed() {
        UpdateData data = new UpdateData();
        // With Status 0, this test expects the close button hidden and back ignored.
        data.Status = 0;
        data.Msg = "must";
        UpdateActivity update = open(UpdateActivity.class, new Intent(app, UpdateActivity.class).putExtra("data", data));
        assertEquals(View.GONE, update.findViewById(R.id.close).getVisibility());
        assertEquals("must", update.<TextView>findViewById(R.id.update_msg).getText().toString());
        update.onBackPressed();
        assertFalse(update.isFinishing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void feedbackRefusesEmptyThenSendsAboutAndAgreementOpen() throws Exception {
        SettingActivity settings = openSettings(0);
        settings.findViewById(R.id.tv_feedback).performClick();
        FeedbackActivity feedback = open(FeedbackActivity.class, next(settings));
        EditText input = feedback.findViewById(R.id.input_feedback);
        // Whitespace-only text is refused like empty text.
        input.setText("   ");
        feedback.findViewById(R.id.submit).performClick();
        assertEquals(feedback.getString(R.string.content_empty_hint), ShadowToast.getTextOfLatestToast());
        input.setText("好用");
        feedback.findViewById(R.id.submit).performClick();
        TestSupport.waitFor(() -> feedback.isFinishing());
        // The first body the server recorded for a feedback post.
        JsonObject sent = ((List<JsonObject>) serverField("feedback")).get(0);
        assertEquals("好用", sent.get("Suggest").getAsString());
        // AppInfo is itself a JSON document carried as a string field, so it is parsed a second
        // time.
        JsonObject info = new JsonParser().parse(sent.get("AppInfo").getAsString()).getAsJsonObject();
        assertEquals("android 35", info.get("system_version").getAsString());
        assertEquals("2020000", info.get("soft_version_code").getAsString());

        settings.findViewById(R.id.tv_about).performClick();
        open(AboutActivity.class, next(settings));

        InitData.update();
        // Waits until the refreshed InitData points the agreement at this server, so the click
        // opens the URL of the current test.
        TestSupport.waitFor(() -> InitData.read() != null && InitData.read().UserAgreementUrl.startsWith(server.getUrl()));
        settings.findViewById(R.id.tv_agreement).performClick();
        assertEquals(server.getUrl() + "/files/agreement.html", next(settings).getStringExtra("url"));
    }

    @Test
    public void changePhoneValidatesSendsCodeAndSubmits() throws Exception {
        TestSupport.login();
        ChangePhoneActivity activity = Robolectric.buildActivity(ChangePhoneActivity.class).setup().get();
        TextView getCode = activity.findViewById(R.id.getVerifyCode);
        activity.findViewById(R.id.submit).performClick();
        assertEquals(activity.getString(R.string.pls_input_new_phone_number), ShadowToast.getTextOfLatestToast());
        activity.<EditText>findViewById(R.id.inputPhoneNumber).setText("13800000000");
        getCode.performClick();
        // After the code is sent, the button shows a 60-second countdown and stays disabled.
        TestSupport.waitFor(() -> getCode.getText().toString().equals("60s"));
        assertFalse(getCode.isEnabled());
        activity.findViewById(R.id.submit).performClick();
        assertEquals(activity.getString(R.string.pls_input_verify_code), ShadowToast.getTextOfLatestToast());
        // The code is padded with spaces; the submit must still go through and finish the screen.
        activity.<EditText>findViewById(R.id.inputVerifyCode).setText(" 1234 ");
        activity.findViewById(R.id.submit).performClick();
        TestSupport.waitFor(() -> activity.isFinishing());
    }
}
