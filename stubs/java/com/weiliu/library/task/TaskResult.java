/* Stand-in for the maker's helper library (com.weiliu.library), written from the app's callers. */
package com.weiliu.library.task;

/**
 * What a TaskRunnable returns: the value, plus the tag and error handed to TaskCallback.onComplete.
 * A failed result carries a null value and its error.
 */
public class TaskResult<T> {

    final T value;
    final boolean cancelled;
    final Object tag;
    final Throwable error;

    public TaskResult(T value) {
        this(value, false, false, null, null);
    }

    public TaskResult(T value, boolean cancelled, boolean failed, Object tag, Throwable error) {
        this.value = value;
        this.cancelled = cancelled;
        this.tag = tag;
        this.error = error;
    }
}
