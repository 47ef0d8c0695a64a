/* Stand-in for the maker's helper library (com.weiliu.library), written from the app's callers. */
package com.weiliu.library.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.weiliu.library.task.http.DownloadTask;
import com.weiliu.library.task.http.DownloadTaskFactory;
import com.weiliu.library.task.http.HttpCallback;
import com.weiliu.library.task.http.HttpParams;
import com.weiliu.library.task.http.HttpRequest;
import com.weiliu.library.task.http.HttpTask;
import com.weiliu.library.task.http.HttpTaskCallback;
import com.weiliu.library.task.http.HttpTaskFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs HTTP requests, downloads and background tasks off the main thread and delivers their
 * callbacks on it. An owner (activity, fragment) calls cancelAll when it is destroyed.
 */
public class PageLoader {

    private static final ScheduledExecutorService EXECUTOR = Executors.newScheduledThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "PageLoader");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Set<TaskHandle> mHandles = Collections.synchronizedSet(new HashSet<TaskHandle>());

    public PageLoader(Context context) {
        mContext = context;
    }

    public <T> TaskHandle startRequest(HttpRequest request, HttpCallback<T> callback) {
        return startRequest(request.getUrl(), request.getParams(), callback);
    }

    /** Sends the request and ignores the reply. */
    public TaskHandle startRequest(HttpRequest request) {
        return startRequest(request, null);
    }

    /** Sends GET-typed params in the query and the others as a form; callback may be null. */
    public <T> TaskHandle startRequest(String url, HttpParams params, HttpCallback<T> callback) {
        return startTask(HttpTaskFactory.create(mContext, url, params, callback));
    }

    /** Downloads url into target (the file cache when null), reporting progress to callback. */
    public TaskHandle download(String url, File target, HttpTaskCallback<File> callback) {
        DownloadTask task = DownloadTaskFactory.create(mContext, url, null, target, null);
        task.callback = callback;
        return startTask(task);
    }

    public TaskHandle startTask(Task task) {
        List<Task> tasks = new ArrayList<>();
        tasks.add(task);
        return start(tasks, task.delay);
    }

    /**
     * Runs the tasks one after another in list order. Each task starts only after the callback of
     * the one before has run, so it can use what that callback stored. finished, when not null,
     * hears onComplete after the last one.
     */
    public void startTasks(List<? extends Task> tasks, final TaskCallback<Void> finished) {
        List<Task> all = new ArrayList<Task>(tasks);
        if (finished != null) {
            Task<Void, Void> last = new Task<>();
            last.callback = finished;
            all.add(last);
        }
        start(all, 0);
    }

    public void cancel(TaskHandle handle) {
        if (handle != null) {
            handle.cancel();
            mHandles.remove(handle);
        }
    }

    public void cancelAll() {
        List<TaskHandle> handles;
        synchronized (mHandles) {
            handles = new ArrayList<>(mHandles);
            mHandles.clear();
        }
        for (TaskHandle handle : handles) {
            handle.cancel();
        }
    }

    void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    private TaskHandle start(List<Task> tasks, long delay) {
        final TaskHandle handle = new TaskHandle(this, tasks);
        mHandles.add(handle);
        handle.future = EXECUTOR.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    for (int i = 0; i < handle.tasks.size(); i++) {
                        if (!runOne(handle, i)) {
                            break;
                        }
                    }
                } catch (InterruptedException e) {
                    // cancelled
                } finally {
                    // Removed on the main thread after the posted replies, so cancelAll still
                    // reaches a reply that has not been delivered yet.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mHandles.remove(handle);
                        }
                    });
                }
            }
        }, delay, TimeUnit.MILLISECONDS);
        return handle;
    }

    @SuppressWarnings("unchecked")
    private boolean runOne(final TaskHandle handle, final int index) throws InterruptedException {
        final Task task = handle.tasks.get(index);
        if (index > 0 && task.delay > 0) {
            Thread.sleep(task.delay);
        }
        if (handle.isCancelled()) {
            return false;
        }
        handle.current = task;
        post(new Runnable() {
            @Override
            public void run() {
                if (!handle.isCancelled() && task.callback != null) {
                    task.callback.onStart();
                }
            }
        });
        TaskResult result;
        try {
            result = task.action == null ? null : task.action.run(new TaskContext(handle), null);
        } catch (RuntimeException e) {
            result = new TaskResult(null, false, true, null, e);
        }
        final TaskResult r = result;
        final CountDownLatch delivered = new CountDownLatch(1);
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (handle.isCancelled()) {
                        return;
                    }
                    handle.delivered = index + 1;
                    TaskCallback callback = task.callback;
                    if (callback == null) {
                        return;
                    }
                    if (r == null) {
                        callback.onComplete(null, null, null);
                    } else if (r.cancelled) {
                        callback.onCancelled(r.value, r.tag, r.error);
                    } else {
                        callback.onComplete(r.value, r.tag, r.error);
                    }
                } finally {
                    delivered.countDown();
                }
            }
        });
        if (index + 1 < handle.tasks.size()) {
            delivered.await();
        }
        return true;
    }
}
