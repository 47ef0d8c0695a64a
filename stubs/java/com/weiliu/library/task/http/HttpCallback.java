/* Stand-in for the maker's helper library (com.weiliu.library), written from the app's callers. */
package com.weiliu.library.task.http;

import com.weiliu.library.task.TaskCallback;

/**
 * Callback of an HTTP request whose reply holds a T. onComplete receives the HttpResponseObject
 * (null when no reply came), the HttpTraceObject with the reply text as tag, and the error.
 * Subclasses parse the text.
 */
public class HttpCallback<T> extends TaskCallback<HttpResponseObject> {
}
