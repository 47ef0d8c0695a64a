/*
 * Keeps a list of Runnables and one self-reposting tick on the activity's main looper. start()
 * posts the first tick at once. Each tick runs the tasks and schedules the next tick after
 * intervalMs, and cancel() stops the chain.
 */
package com.belrarel.app.util;

import android.app.Activity;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs its tasks on the UI thread once per interval, from start() until cancel().
 */
public class CountdownHelper {
    private final Handler handler;
    private final long intervalMs;
    private final List<Runnable> tasks = new ArrayList<>();
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            // A copy, so a task may add or clear tasks while they run.
            for (Runnable task : new ArrayList<>(tasks)) {
                task.run();
            }
            // Checked again after the tasks because a task may call cancel(); in that case no
            // further tick is posted.
            if (running) {
                handler.postDelayed(this, intervalMs);
            }
        }
    };

    public CountdownHelper(Activity activity, long intervalMs) {
        this.handler = new Handler(activity.getMainLooper());
        this.intervalMs = intervalMs;
    }

    public void start() {
        // Without this guard, a second start() would post a second tick chain and double the rate.
        if (running) {
            return;
        }
        running = true;
        handler.post(tick);
    }

    public void addTask(Runnable task) {
        tasks.add(task);
    }

    public void clearTasks() {
        tasks.clear();
    }

    /**
     * Stops the ticks and drops the tasks.
     */
    public void cancel() {
        running = false;
        handler.removeCallbacks(tick);
        tasks.clear();
    }
}
