// Stand-in for the OkGo HTTP library in this project: only the members the app calls.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/**
 * Request callback. onStart runs on the caller's thread before the request is built,
 * convertResponse on a network thread, the others on the main thread: onSuccess (or onCacheSuccess)
 * or onError, then always onFinish. A cancelled request only gets onFinish.
 */
public abstract class AbsCallback<T> {

    /** Last chance to change the request, e.g. to add parameters. */
    public void onStart(Request<T, ? extends Request> request) {
    }

    /** Turns a 2xx answer into the result; anything thrown goes to onError. */
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    public abstract void onSuccess(Response<T> response);

    /** The answer kept under the request's cache key (CacheMode.IF_NONE_CACHE_REQUEST). */
    public void onCacheSuccess(Response<T> response) {
    }

    /** The response carries the exception and the HTTP code (-1 when no answer came). */
    public void onError(Response<T> response) {
    }

    public void onFinish() {
    }
}
