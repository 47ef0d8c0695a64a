/*
 * Static helpers shared by the app's tests. startServer opens a StandInServer and resets state
 * that outlives a single test in the same JVM. login writes a fixed user to UserStore, and waitFor
 * polls a condition while it drives the main looper. Tests call startServer in @Before and stop
 * the server it returns in @After.
 */
package com.belrarel.app;

import com.belrarel.app.user.User;
import com.belrarel.app.user.UserStore;
import com.belrarel.server.StandInServer;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/**
 * What the app's tests share: a stand-in server per test, the seeded user, and waiting for work the
 * app runs off the main thread.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts a stand-in server on a free port and points the app's server setting at it. */
    public static StandInServer startServer() {
        StandInServer server = StandInServer.start(0);
        System.setProperty("gyq.server.url", server.getUrl());
        // UserStore keeps its preferences across tests: every test starts logged out.
        UserStore.saveUser(null);
        UserStore.saveIdentity(1);
        // UiHelper.markSeen remembers keys for the process; each test is a new start of the app.
        try {
            // Reflection reaches the private static field by its name and casts it to a List;
            // renaming it or changing its type makes every test fail in setup with
            // IllegalStateException.
            java.lang.reflect.Field seen = com.belrarel.app.util.UiHelper.class.getDeclaredField("visitedKeys");
            seen.setAccessible(true);
            ((java.util.List<?>) seen.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return server;
    }

    /** Signs in as the seeded user, as the server's Account/login answers it. */
    public static User login() {
        User user = new User();
        // These values match the seeded account: StartJobsTest expects this UserId and Sign in the
        // cookies it checks.
        user.UserId = "10086";
        user.Sign = "5f3c2a9e8d7b4c1a";
        user.Nick = "省钱的小鹿";
        UserStore.saveUser(user);
        return user;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time. Each round first runs the main-thread work that is due,
        // so callbacks posted by background replies are applied before the condition is read. An
        // exception thrown by the condition stops the wait and passes on.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            // The 20 ms sleep gives background threads, such as the server's replies, time to make
            // progress between rounds.
            Thread.sleep(20);
        }
    }
}
