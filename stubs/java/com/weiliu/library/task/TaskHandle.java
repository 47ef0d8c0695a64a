/* Stand-in for the maker's helper library (com.weiliu.library), written from the app's callers. */
package com.weiliu.library.task;

import java.util.List;
import java.util.concurrent.Future;

/**
 * A started task, or a list of tasks run one after another. Pass it to PageLoader.cancel to stop
 * it; a cancelled task's callback hears onCancelled instead of onComplete.
 */
public class TaskHandle {

    final PageLoader loader;
    final List<Task> tasks;
    volatile Future<?> future;
    private volatile boolean cancelled;
    /** The task running now; its callback receives progress. */
    volatile Task current;
    /** Main thread only: tasks whose callback has been told the outcome. */
    int delivered;

    TaskHandle(PageLoader loader, List<Task> tasks) {
        this.loader = loader;
        this.tasks = tasks;
    }

    boolean isCancelled() {
        return cancelled;
    }

    void cancel() {
        if (cancelled) {
            return;
        }
        cancelled = true;
        Future<?> f = future;
        if (f != null) {
            f.cancel(true);
        }
        loader.post(new Runnable() {
            @Override
            public void run() {
                // Callbacks not yet told the outcome hear onCancelled.
                for (int i = delivered; i < tasks.size(); i++) {
                    TaskCallback callback = tasks.get(i).callback;
                    if (callback != null) {
                        callback.onCancelled(null, null, null);
                    }
                }
                delivered = tasks.size();
            }
        });
    }

    void publishProgress(final Integer... values) {
        final Task task = current;
        loader.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled && task != null && task.callback != null) {
                    task.callback.onProgress(values);
                }
            }
        });
    }
}
