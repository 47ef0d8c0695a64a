/* Stand-in for the maker's helper library (com.weiliu.library), written from the app's callers. */
package com.weiliu.library.task;

/**
 * Hears about a Task on the main thread. Every method is a no-op, so subclasses override what
 * they need.
 */
public class TaskCallback<T> {

    /** Called before the task runs. */
    public void onStart() {
    }

    /** Called with progress values the task publishes while it runs. */
    public void onProgress(Integer... progresses) {
    }

    /** Called with the task's result, unless it was cancelled. */
    public void onComplete(T result, Object tag, Throwable error) {
    }

    /** Called instead of onComplete when the task was cancelled. */
    public void onCancelled(T result, Object tag, Throwable error) {
    }
}
