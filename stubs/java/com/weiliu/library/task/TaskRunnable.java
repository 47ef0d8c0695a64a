/* Stand-in for the maker's helper library (com.weiliu.library), written from the app's callers. */
package com.weiliu.library.task;

/**
 * The work of a Task, run on a background thread. A null result counts as a failure with no value.
 */
public interface TaskRunnable<I, O> {

    TaskResult<O> run(TaskContext context, I input);
}
