/*
 * Robolectric tests of two app behaviours. First, a screen that needs a login (MyOrderActivity)
 * sends a logged-out user to LoginActivity, both when it opens and when it resumes after a logout.
 * Second, on the main screen's start the Taobao trip time stored under "enterTaoBaoTime" is
 * matched against the server's orders, and each newer order opens a hint screen, or the
 * no-notification variant when notifications are off. Each test gets its own StandInServer from
 * TestSupport in setUp and stops it in tearDown. Started activities are read from the shadow
 * application's queue, which startedNames drains.
 */
package com.belrarel.app;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.belrarel.app.dialog.HintNewsOrderDialogActivity;
import com.belrarel.app.dialog.HintNewsOrderNoNotificationDialogActivity;
import com.belrarel.app.main.MainActivity;
import com.belrarel.app.order.MyOrderActivity;
import com.belrarel.app.user.LoginActivity;
import com.belrarel.app.user.UserStore;
import com.belrarel.app.util.TaobaoHelper;
import com.belrarel.server.StandInServer;
import com.weiliu.library.util.SharedPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login gate of MustLoginActivity, and J5: new Taobao orders found on return from Taobao. */
@RunWith(RobolectricTestRunner.class)
public class BaseJobsTest {
    /**
     * The shadow of this application records every started activity, so all intent assertions read
     * its queue.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void mustLoginScreenSendsLoggedOutUserToLogin() {
        // Starting from the application rather than an activity makes this the first queued
        // intent, and it is reused below to build the screen twice.
        MyOrderActivity.start(app, MyOrderActivity.Tab.all);
        Intent open = shadowOf(app).getNextStartedActivity();
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class, open).setup().get();
        // TestSupport.startServer saved a null user, so the screen finishes itself during setup
        // and queues LoginActivity as the next start.
        assertTrue(orders.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Logged in the screen stays; a logout while it is paused is caught on the next resume.
        TestSupport.login();
        ActivityController<MyOrderActivity> controller = Robolectric.buildActivity(MyOrderActivity.class, open).setup();
        assertFalse(controller.get().isFinishing());
        controller.pause();
        UserStore.saveUser(null);
        // Drains the queue so that the check after resume only sees activities the resume itself
        // started.
        startedNames();
        controller.resume();
        assertTrue(controller.get().isFinishing());
        assertTrue(startedNames().contains(LoginActivity.class.getName()));
    }

    @Test
    public void returnFromTaobaoOpensHintForEachNewerOrder() throws Exception {
        ComponentName taobao = new ComponentName("com.taobao.taobao", "com.taobao.tao.welcome.Welcome");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(taobao);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(taobao, launcher);
        // With the Taobao package registered above as a launchable activity, the assertion below
        // expects opening the URL to store a nonzero trip time.
        TaobaoHelper.openTaobaoUrl("taobao://", null);
        assertTrue(SharedPrefs.getInstance().get("enterTaoBaoTime", 0L) > 0);
        // The stand-in's Taobao orders are from June 2019: moving the trip back to 2019-06-12 06:00
        // leaves two orders after it, 12:30 that day (read as 00:30 by a 12-hour "hh") and the 13th.
        SharedPrefs.getInstance().put("enterTaoBaoTime", millis("2019-06-12 06:00:00"));

        Robolectric.buildActivity(MainActivity.class).setup();
        // The main screen consumes the trip during setup: the stored time is read and reset to 0.
        assertEquals(0L, (long) SharedPrefs.getInstance().get("enterTaoBaoTime", 0L));
        String hint = HintNewsOrderDialogActivity.class.getName();
        // Two orders fall after 06:00, so two hint screens start, both of the plain class because
        // notifications are left on here.
        assertEquals(Arrays.asList(hint, hint), waitForHints());
    }

    @Test
    public void notificationsOffOpensTheHintLeadingToSettings() throws Exception {
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        // This trip time is later than the first test's, and the assertion expects exactly one
        // hint, of the no-notification class.
        SharedPrefs.getInstance().put("enterTaoBaoTime", millis("2019-06-13 09:00:00"));
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(Arrays.asList(HintNewsOrderNoNotificationDialogActivity.class.getName()), waitForHints());
    }

    private static long millis(String time) throws Exception {
        // "HH" is the 24-hour field, so "06:00:00" is morning; a malformed string throws
        // ParseException, which the tests pass on.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
    }

    private List<String> waitForHints() throws Exception {
        List<String> hints = new ArrayList<>();
        // Each polling round drains the started queue and keeps the hint names; polling stops as
        // soon as one round has found at least one hint.
        TestSupport.waitFor(() -> {
            for (String name : startedNames()) {
                // Both hint classes share the package and the "HintNewsOrder" prefix, so one
                // prefix test matches either.
                if (name.startsWith(HintNewsOrderDialogActivity.class.getPackage().getName() + ".HintNewsOrder")) {
                    hints.add(name);
                }
            }
            return !hints.isEmpty();
        });
        return hints;
    }

    private List<String> startedNames() {
        List<String> names = new ArrayList<>();
        Intent next;
        // getNextStartedActivity removes each intent, so names not returned here are gone for
        // later calls; intents without a component are skipped.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null) {
                names.add(next.getComponent().getClassName());
            }
        }
        return names;
    }
}
