/* Stand-in for the maker's helper library (com.weiliu.library), written from the app's callers. */
package com.weiliu.library.task;

/**
 * A background job: action runs off the main thread, callback hears the result on it.
 */
public class Task<I, O> {

    public TaskRunnable<I, O> action;
    public TaskCallback<O> callback;
    /** Milliseconds to wait before running. */
    public long delay;

    public Task() {
    }
}
