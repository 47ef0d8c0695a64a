/* Stand-in for the maker's helper library (com.weiliu.library), written from the app's callers. */
package com.weiliu.library.task;

/**
 * Given to a running TaskRunnable: tells whether the task was cancelled and passes progress on to
 * the callback.
 */
public class TaskContext {

    private final TaskHandle handle;

    TaskContext(TaskHandle handle) {
        this.handle = handle;
    }

    public boolean isCancelled() {
        return handle.isCancelled();
    }

    /** Hands progress values to the callback's onProgress on the main thread. */
    public void publishProgress(Integer... values) {
        handle.publishProgress(values);
    }
}
