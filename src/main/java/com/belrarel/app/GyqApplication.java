/*
 * Holds process-wide statics that onCreate sets: the instance, a Handler on the main looper and
 * the initialized flag; getInstance and getHandler return null until then. The launch delay is a
 * one-shot value handed between callers through setLaunchDelay and takeLaunchDelay.
 */
package com.belrarel.app;

import android.os.Handler;
import android.os.Looper;

import com.weiliu.library.RootApplication;

/**
 * The application: keeps the instance, the main-thread handler and the distribution channel.
 */
public class GyqApplication extends RootApplication {

    private static final String CHANNEL = "official";

    private static GyqApplication sInstance;
    private static Handler sHandler;
    private static long sLaunchDelay;

    /** True once onCreate has finished; MainActivity skips its resume checks before that. */
    public static boolean initialized;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        sHandler = new Handler(Looper.getMainLooper());
        // Set last, after the instance and handler exist, so code that sees it true can use both.
        initialized = true;
    }

    public static GyqApplication getInstance() {
        return sInstance;
    }

    public static Handler getHandler() {
        return sHandler;
    }

    public static String getChannel() {
        return CHANNEL;
    }

    /** How long the next launch of another app waits for the main screen to come up. */
    public static void setLaunchDelay(long delay) {
        sLaunchDelay = delay;
    }

    /** Returns the launch delay set last and clears it. */
    public static long takeLaunchDelay() {
        long delay = sLaunchDelay;
        // Cleared on read, so a delay applies to one launch only; a second take returns 0.
        sLaunchDelay = 0;
        return delay;
    }
}
