/*
 * Robolectric tests of app start-up and the main screen. They cover the splash's config fetch with
 * its image and video ads, the one-time intro, tab switching and back-to-exit, popups allowed by
 * rules recorded in SharedPrefs, the clipboard check in TklService, push receipt and click, and
 * the push deep-link screen. setUp starts a StandInServer and clears the SharedPrefs keys,
 * TklService's last-checked text, MobclickAgent.EVENTS and MainActivity's firstDialogRequest flag,
 * since these outlive a single test. Server effects are checked by polling server.getReports(),
 * started screens through the shadow application's queue, and time with idle, which advances the
 * main looper's clock.
 */
package com.belrarel.app.main;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.TextView;
import android.widget.VideoView;

import com.belrarel.app.AransferActivity;
import com.belrarel.app.BindTaobaoActivity;
import com.belrarel.app.GyqActivity;
import com.belrarel.app.IntroActivity;
import com.belrarel.app.SplashActivity;
import com.belrarel.app.TestSupport;
import com.belrarel.app.data.AppScreenData;
import com.belrarel.app.data.InitData;
import com.belrarel.app.dialog.BindTaobaoDialogFragment;
import com.belrarel.app.dialog.HintOpenNotificationDialogFragment;
import com.belrarel.app.dialog.LoginDialogFragment;
import com.belrarel.app.dialog.News0YuanGouDialogFragment;
import com.belrarel.app.dialog.RedPackDialogActivity;
import com.belrarel.app.dialog.ToastDialogActivity;
import com.belrarel.app.main.goods99.Goods99Activity;
import com.belrarel.app.main.home.HomeFragment;
import com.belrarel.app.main.taskCentre.TaskCentreFragment;
import com.belrarel.app.message.MessageActivity;
import com.belrarel.app.push.HWReceiver;
import com.belrarel.app.push.XMReceiver;
import com.belrarel.app.search.SearchResultActivity;
import com.belrarel.app.service.TklService;
import com.belrarel.app.user.LoginActivity;
import com.belrarel.server.StandInServer;
import com.google.gson.JsonObject;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.umeng.analytics.MobclickAgent;
import com.weiliu.belrarel.R;
import com.weiliu.library.util.SharedPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start-up, main tabs and their popups, clipboard password, push, analytics and cookies (J1-J4, J6-J9, J11, J12). */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    private static final String GOODS99 = "shopapp://www.app-router.example/other/APP/openVC?page=goods99";
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        for (String key : new String[]{"INTRO_HAS_SHOWN", "AppScreenData", "initData", "sClipboardContent", "task_center_hint",
                "News0YuanGouDialogFragment", "HintOpenNotificationDialogFragment_int", "MyFragmentShowlLoginDialog",
                "MyFragmentEnterLoginActivity", "isNotificationEnabledRequest"}) {
            // Putting null clears the key, so every popup and stored config is as on a first run.
            SharedPrefs.getInstance().put(key, null);
        }
        // An empty last-checked text means no clipboard text counts as already seen.
        TklService.lastCheckedText = "";
        MobclickAgent.EVENTS.clear();
        try { // the first getDialog of a process asks for Event "init"; each test is a new start
            Field first = MainActivity.class.getDeclaredField("firstDialogRequest");
            first.setAccessible(true);
            // setBoolean with a null target sets a static field; without this reset, only the
            // first test to open the main screen would ask for the server's "init" dialog.
            first.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void waitReported(final String call, final String key, final String value) throws Exception {
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Each report is a JSON object with "Call" and "Params"; a match needs the call
                // name and a parameter whose string value equals the expected one.
                for (JsonObject report : server.getReports()) {
                    JsonObject params = report.getAsJsonObject("Params");
                    if (report.get("Call").getAsString().equals(call) && params.has(key)
                            && value.equals(params.get(key).getAsString())) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private static void idle(long ms) {
        // idleFor advances the looper's clock by ms and runs the tasks due by then; idle(0) runs
        // only the tasks due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The next started activity of the given class, skipping others started before it. */
    private Intent nextStarted(Class<? extends Activity> cls) {
        Intent intent;
        // Intents of other classes taken off the queue on the way are discarded, and null means
        // the queue ran empty without a match.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
                return intent;
            }
        }
        return null;
    }

    private void grantSplashPermissions() {
        // Granting these two permissions up front lets the splash proceed without a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    private static DialogFragment shownDialog(MainActivity main, Class<?> cls) {
        DialogFragment f = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(cls.getName());
        // The result is null unless the dialog was added under its class name and is showing.
        return f != null && f.getDialog() != null && f.getDialog().isShowing() ? f : null;
    }

    /** Opens the main screen and lets the clipboard check (three reads 2 s apart) reach the tab popups. */
    private MainActivity openMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Reads at 0, 2 and 4 s: 4000 ms reaches the third read, after which the tab popups may
        // show.
        idle(4000);
        return main;
    }

    private void fetchInitData() throws Exception {
        // update sends Index/init in the background; read stays null until the reply is stored.
        InitData.update();
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return InitData.read() != null;
            }
        });
    }

    private void setClipboard(String text) {
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null, text));
    }

    // J1: granted permissions fetch Index/init and Device/getAppScreen; the plain splash jumps to the intro.
    @Test
    public void splashFetchesConfigAndOpensIntroOnFirstRun() throws Exception {
        grantSplashPermissions();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return InitData.read() != null && AppScreenData.read() != null;
            }
        });
        // "31" is the seeded screen id; the assertion requires its file to have been saved at
        // FilePath.
        assertEquals("31", AppScreenData.read().AppScreenId);
        assertTrue(new File(AppScreenData.read().FilePath).exists());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.background_layout).getVisibility());
        // With no ad to show, the splash jumps after 1 s to the intro, because INTRO_HAS_SHOWN was
        // cleared.
        idle(1000);
        assertNotNull(nextStarted(IntroActivity.class));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashFinishesWhenPermissionRefused() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertFalse(splash.isFinishing());
        // The callback is called directly with a denial, as the system would deliver it.
        splash.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(splash.isFinishing());
        idle(1000);
        // Even after the time the jump would take, no main screen is started.
        assertNull(nextStarted(MainActivity.class));
    }

    // J1: a stored image ad in its time window counts down, is logged as shown, and a click routes it.
    @Test
    public void splashImageAdCountsDownAndRoutesClick() throws Exception {
        File image = File.createTempFile("splash", ".png");
        // An empty file is enough: the assertions only need the path to exist.
        new FileOutputStream(image).close();
        // Times are in seconds; a window from 60 s before now to 60 s after it makes the ad
        // current.
        long now = System.currentTimeMillis() / 1000;
        // This stores the AppScreenData JSON shape directly: Type 1 is the image ad, and SleepTime
        // 3 is the countdown in seconds.
        SharedPrefs.getInstance().put("AppScreenData", "{\"AppScreenId\":\"31\",\"Type\":1,\"SleepTime\":3,\"StartTime\":"
                + (now - 60) + ",\"EndTime\":" + (now + 60) + ",\"ClickUrl\":\"" + GOODS99 + "\",\"FilePath\":\""
                + image.getAbsolutePath() + "\",\"ClickReportUrl\":\"" + server.getUrl() + "/files/report.txt\"}");
        grantSplashPermissions();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(0);
        // The countdown starts at SleepTime and drops by one every 1000 ms: 3, then 2.
        assertEquals("3s 跳过广告", ((TextView) splash.findViewById(R.id.tv_skip)).getText().toString());
        idle(1000);
        assertEquals("2s 跳过广告", ((TextView) splash.findViewById(R.id.tv_skip)).getText().toString());
        // Type "1" is the shown report; the click adds a Type "2" report further down.
        waitReported("Device/reportAppScreenLog", "Type", "1");
        splash.findViewById(R.id.image).performClick();
        List<String> started = new ArrayList<>();
        // Drains every start: the click opens both the main screen and the ClickUrl's page.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.add(i.getComponent().getClassName());
        }
        assertTrue(started.toString(), started.contains(MainActivity.class.getName()) && started.contains(Goods99Activity.class.getName()));
        assertTrue(splash.isFinishing());
        waitReported("Device/reportAppScreenLog", "Type", "2");
        // 5 s is longer than the countdown, yet no second main screen starts after the click
        // finished the splash.
        idle(5000);
        assertNull(nextStarted(MainActivity.class));
    }

    // J1: a video ad plays; a click routes it but neither finishes nor stops the countdown, whose
    // jump waits while the splash is paused and happens on resume.
    @Test
    public void splashVideoAdRoutesClickAndDefersJumpWhilePaused() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        // Type 2 is the video ad; the path need not exist, since the shadow VideoView only records
        // it.
        SharedPrefs.getInstance().put("AppScreenData", "{\"AppScreenId\":\"32\",\"Type\":2,\"SleepTime\":2,\"StartTime\":"
                + (now - 60) + ",\"EndTime\":" + (now + 60) + ",\"ClickUrl\":\"" + GOODS99 + "\",\"FilePath\":\"/sdcard/ad.mp4\"}");
        grantSplashPermissions();
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        VideoView video = (VideoView) controller.get().findViewById(R.id.videoView);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals("/sdcard/ad.mp4", shadowOf(video).getVideoPath());
        video.performClick();
        assertNotNull(nextStarted(Goods99Activity.class));
        // Unlike the image ad, a video click leaves the splash open.
        assertFalse(controller.get().isFinishing());
        waitReported("Device/reportAppScreenLog", "AppScreenId", "32");
        controller.pause();
        // 3 s is more than SleepTime 2, but the paused splash starts nothing.
        idle(3000);
        assertNull(shadowOf(app).getNextStartedActivity());
        controller.resume();
        // The jump held back during the pause happens on resume and goes to the intro.
        assertNotNull(nextStarted(IntroActivity.class));
        assertTrue(controller.get().isFinishing());
    }

    // J2: the intro is shown once; "go" stores the flag and opens the main screen.
    @Test
    public void introShownOnlyOnce() {
        // The flag is not set yet, so the intro is launched and true is returned.
        assertTrue(IntroActivity.launchIfNotShown(app));
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // Drops the launch intent so that only the click's start is seen.
        shadowOf(app).clearNextStartedActivities();
        intro.findViewById(R.id.go).performClick();
        assertNotNull(nextStarted(MainActivity.class));
        assertTrue(intro.isFinishing());
        // The flag stored by "go" makes the second call return false and start nothing.
        assertFalse(IntroActivity.launchIfNotShown(app));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // J3 + J11: four tabs, switching counts a MainTab event, reselecting keeps the tab, back twice exits.
    @Test
    public void mainTabsSwitchCountAndExitOnSecondBack() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabHost = (ViewGroup) main.findViewById(R.id.tabHost);
        assertEquals(4, tabHost.getChildCount());
        // currentFragment is read straight from MainActivity; the home tab comes first.
        assertTrue(main.currentFragment instanceof HomeFragment);
        // Clearing here keeps the events sent during setup out of the check.
        MobclickAgent.EVENTS.clear();
        tabHost.getChildAt(1).performClick();
        idle(0);
        assertTrue(main.currentFragment instanceof TaskCentreFragment);
        assertEquals(View.GONE, main.findViewById(R.id.task_center_hint).getVisibility());
        MobclickAgent.Event event = MobclickAgent.EVENTS.get(MobclickAgent.EVENTS.size() - 1);
        assertEquals("MainTab", event.id);
        assertEquals("任务中心", event.attrs.get("click"));
        Fragment shown = main.currentFragment;
        tabHost.getChildAt(1).performClick();
        // Reselecting the tab keeps the same fragment instance.
        assertSame(shown, main.currentFragment);

        // No time passes between the two presses: the first only toasts, the second finishes.
        main.onBackPressed();
        assertEquals(main.getString(R.string.back_again_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    // J3 popup rule + J6: a signed-in user without Taobao binding gets the bind popup once on the My tab;
    // the main screen registers push and reports the token.
    @Test
    public void myTabOffersTaobaoBindingOnceAndPushTokenIsReported() throws Exception {
        TestSupport.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitReported("Device/initDevice", "Token", XGPushManager.TOKEN);
        ViewGroup tabHost = (ViewGroup) main.findViewById(R.id.tabHost);
        // Child 3 is the My tab.
        tabHost.getChildAt(3).performClick();
        idle(0);
        BindTaobaoDialogFragment dialog = (BindTaobaoDialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag(BindTaobaoDialogFragment.class.getName());
        assertNotNull(dialog);
        // The popup's window takes the 280dp width its layout gives.
        assertEquals(Math.round(280 * app.getResources().getDisplayMetrics().density), dialog.getView().getWidth());
        shadowOf(app).clearNextStartedActivities();
        dialog.getView().findViewById(R.id.go).performClick();
        assertNotNull(nextStarted(BindTaobaoActivity.class));
        idle(0);
        // Leaving the My tab and coming back must not bring the bind popup back.
        tabHost.getChildAt(0).performClick();
        tabHost.getChildAt(3).performClick();
        idle(0);
        assertNull(main.getSupportFragmentManager().findFragmentByTag(BindTaobaoDialogFragment.class.getName()));
    }

    // J3 popups + J11: logged out, home offers the 0-yuan goods once a day (go → login, counted);
    // the My tab opens the login screen once, or, with Taobao installed, the login dialog once.
    @Test
    public void loggedOutPopupsShownOnlyAsTheirRulesAllow() throws Exception {
        // The init data is fetched and stored before the main screen opens.
        fetchInitData();
        MainActivity main = openMain();
        DialogFragment freeGoods = shownDialog(main, News0YuanGouDialogFragment.class);
        assertNotNull(freeGoods);
        shadowOf(app).clearNextStartedActivities();
        freeGoods.getDialog().findViewById(R.id.go).performClick();
        // The login screen started by this popup carries channelType "1".
        assertEquals("1", nextStarted(LoginActivity.class).getStringExtra("channelType"));
        // The popup records two events: shown, then the login click.
        assertEquals("[显示, 登录]", clicks("News0YuanGouDialog").toString());
        // A second main screen in the same test finds the popup already recorded and adds none.
        main = openMain();
        assertNull(main.getSupportFragmentManager().findFragmentByTag(News0YuanGouDialogFragment.class.getName()));

        ViewGroup tabHost = (ViewGroup) main.findViewById(R.id.tabHost);
        // Round 0 starts LoginActivity and round 1 does not; going to tab 0 in between makes each
        // My click a real switch.
        for (int round = 0; round < 2; round++) {
            shadowOf(app).clearNextStartedActivities();
            tabHost.getChildAt(3).performClick();
            idle(0);
            assertEquals(round == 0, nextStarted(LoginActivity.class) != null);
            tabHost.getChildAt(0).performClick();
        }
        // Registering a launcher activity for the Taobao package lets the app see Taobao as
        // installed, which turns the My tab's login into a dialog.
        ComponentName taobao = new ComponentName("com.taobao.taobao", "com.taobao.tao.welcome.Welcome");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(taobao);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(taobao, launcher);
        for (int round = 0; round < 2; round++) {
            tabHost.getChildAt(3).performClick();
            idle(0);
            DialogFragment login = shownDialog(main, LoginDialogFragment.class);
            assertEquals(round == 0, login != null);
            if (login != null) {
                // Dismissing it makes round 1 look for a new dialog rather than this one.
                login.dismiss();
            }
            tabHost.getChildAt(0).performClick();
        }
        // With Taobao present, no LoginActivity start is queued.
        assertNull(nextStarted(LoginActivity.class));
    }

    // J3 popups + J12: signed in with notifications off, home hints at them once per PushInterval
    // (yes → settings); the next start routes the server's "init" dialog. Index/init sets the
    // UserId/Sign cookies for the CookieDomain.
    @Test
    public void signedInHomeHintsNotificationsByIntervalThenRoutesServerDialog() throws Exception {
        TestSupport.login();
        fetchInitData();
        // The Index/init reply sets the cookies for the server's address, carrying the user that
        // TestSupport.login saved.
        String cookies = CookieManager.getInstance().getCookie(server.getUrl());
        assertTrue(cookies, cookies.contains("UserId=10086") && cookies.contains("Sign=5f3c2a9e8d7b4c1a"));
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        MainActivity main = openMain();
        DialogFragment hint = shownDialog(main, HintOpenNotificationDialogFragment.class);
        assertNotNull(hint);
        shadowOf(app).clearNextStartedActivities();
        hint.getDialog().findViewById(R.id.yes).performClick();
        // "Yes" opens the app's notification settings, matched by the intent action.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        main = openMain();
        // The second start falls inside the interval, so the hint does not show again.
        assertNull(main.getSupportFragmentManager().findFragmentByTag(HintOpenNotificationDialogFragment.class.getName()));
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The server's "init" dialog is routed to ToastDialogActivity, which the setUp
                // flag reset allows on this start.
                return nextStarted(ToastDialogActivity.class) != null;
            }
        });
    }

    /**
     * Collects the "click" attribute of every event with the given id, in the order the events
     * were recorded.
     */
    private List<String> clicks(String category) {
        List<String> clicks = new ArrayList<>();
        for (MobclickAgent.Event event : MobclickAgent.EVENTS) {
            if (event.id.equals(category)) {
                clicks.add(event.attrs.get("click"));
            }
        }
        return clicks;
    }

    // J4: a Taobao password on the clipboard opens the red-pack screen with Index/t's goods; the same
    // text is not offered again; the button reports Index/click.
    @Test
    public void clipboardPasswordOpensRedPackOnce() throws Exception {
        TestSupport.login();
        // The test uses this text unchanged: it comes back in the red-pack intent's "text" extra
        // and as the reported TKLId.
        setClipboard("￥Tx8aK2mQp1￥");
        Robolectric.buildActivity(MainActivity.class).setup();
        // idle(0) runs the clipboard check the main screen posted.
        idle(0);
        Intent intent = nextStarted(RedPackDialogActivity.class);
        assertEquals("￥Tx8aK2mQp1￥", intent.getStringExtra("text"));
        final RedPackDialogActivity redPack = Robolectric.buildActivity(RedPackDialogActivity.class, intent).setup().get();
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return redPack.findViewById(R.id.dialog_red_pack_commit) != null;
            }
        });
        assertFalse(((TextView) redPack.findViewById(R.id.dialog_red_pack_title)).getText().toString().isEmpty());
        redPack.findViewById(R.id.dialog_red_pack_commit).performClick();
        assertTrue(redPack.isFinishing());
        waitReported("Index/click", "TKLId", "￥Tx8aK2mQp1￥");
        // Resetting the in-memory text leaves only the stored record, which must still refuse to
        // offer the same text again.
        TklService.lastCheckedText = "";
        assertFalse(TklService.checkClipboardText("￥Tx8aK2mQp1￥", false));
    }

    // J4: plain text on the home tab offers a search that routes to the search results.
    @Test
    public void clipboardPlainTextOffersSearch() {
        TestSupport.login();
        setClipboard("碎花连衣裙");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(0);
        Intent intent = nextStarted(RedPackDialogActivity.class);
        RedPackDialogActivity redPack = Robolectric.buildActivity(RedPackDialogActivity.class, intent).setup().get();
        assertEquals("碎花连衣裙", ((TextView) redPack.findViewById(R.id.dialog_red_pack_describe)).getText().toString());
        redPack.findViewById(R.id.dialog_red_pack_commit).performClick();
        Intent search = nextStarted(SearchResultActivity.class);
        // The clipboard text reaches the search screen unchanged as Keyword.
        assertEquals("碎花连衣裙", search.getStringExtra("Keyword"));

        // Away from the home tab the clipboard offers nothing.
        ((ViewGroup) main.findViewById(R.id.tabHost)).getChildAt(1).performClick();
        // With tab 1 selected, any clipboard text is refused.
        assertFalse(TklService.checkClipboardText("半身裙", false));
    }

    // J7 + J8 + J9: a pushed text message posts a notification and reports receipt; its click reports
    // and routes; the Xiaomi and Huawei receivers are declared for their actions and take their callbacks.
    @Test
    public void pushMessageNotifiesReportsAndRoutesClick() throws Exception {
        // In custom_content, Id 5 becomes the notification id looked up below, and
        // NotificationMessageId 77 is what the reports carry.
        app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).putExtra("title", "双11").putExtra("content", "红包来了")
                .putExtra("custom_content", "{\"NotificationMessageId\":\"77\",\"Id\":\"5\",\"Url\":\"shopapp://www.app-router.example/other/APP/openVC?page=message\"}"));
        idle(0);
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(5);
        assertEquals("双11", shadowOf(notification).getContentTitle().toString());
        waitReported("Device/clientReportReceive", "NotificationMessageId", "77");

        // The click is routed with the receiver's context, with the app running and not running.
        for (int alive : new int[]{1, 0}) {
            // createdCount is the static count of live app screens: with 0 the click starts
            // MainActivity before the message screen, with 1 it starts only the message screen.
            GyqActivity.createdCount = alive;
            // Sending the PendingIntent plays the notification tap; it may throw
            // CanceledException, which the throws clause passes on.
            notification.contentIntent.send();
            idle(0);
            List<String> started = new ArrayList<>();
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                started.add(i.getComponent().getClassName());
            }
            assertEquals(alive == 0, started.contains(MainActivity.class.getName()));
            assertTrue(started.toString(), started.contains(MessageActivity.class.getName()));
        }
        // Reset so that later tests see no live screens.
        GyqActivity.createdCount = 0;
        waitReported("Device/clientReportClick", "NotificationMessageId", "77");

        for (String action : new String[]{"com.xiaomi.mipush.RECEIVE_MESSAGE", "com.huawei.android.push.intent.RECEIVE"}) {
            // Exactly one receiver inside the app's package must be declared for each push action.
            assertEquals(1, app.getPackageManager().queryBroadcastReceivers(new Intent(action).setPackage(app.getPackageName()), 0).size());
        }
        MiPushMessage message = new MiPushMessage("双11", "红包来了", "", new HashMap<String, String>());
        // These callbacks are called directly; the test only requires them to return without
        // throwing.
        new XMReceiver().onNotificationMessageArrived(app, message);
        new XMReceiver().onNotificationMessageClicked(app, message);
        // For a plain byte message with an empty Bundle, onPushMsg returns false.
        assertFalse(new HWReceiver().onPushMsg(app, "红包来了".getBytes("UTF-8"), new Bundle()));
    }

    // J8: the xgscheme deep link reports a batch click, routes the Url and closes.
    @Test
    public void transferDeepLinkReportsAndRoutes() throws Exception {
        // The deep link carries BatchNotificationMessageId 9 and the encoded router Url.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("xgscheme://com.xg.belrarel.push?BatchNotificationMessageId=9&Url="
                + Uri.encode(GOODS99)));
        // Only create is run, since the screen finishes itself during onCreate.
        AransferActivity transfer = Robolectric.buildActivity(AransferActivity.class, intent).create().get();
        assertTrue(transfer.isFinishing());
        assertNotNull(nextStarted(Goods99Activity.class));
        waitReported("Device/clientReportBatchClick", "BatchNotificationMessageId", "9");
    }
}
