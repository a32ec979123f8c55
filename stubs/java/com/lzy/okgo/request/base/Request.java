// Stand-in for the OkGo HTTP library in this project: only the members the app calls, on okhttp3.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;

/**
 * A request being set up: parameters, cache mode and key; execute sends it through OkGo's client
 * and reports to the callback (see AbsCallback for the threads).
 *
 * @param <T> the converted result
 * @param <R> the concrete request type, returned by the setters for chaining
 */
@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {

    /** Answers kept by cache key for the life of the process. */
    private static final Map<String, Response<?>> CACHE = new ConcurrentHashMap<>();

    protected final String url;
    protected final HttpParams params = new HttpParams();
    protected CacheMode cacheMode = CacheMode.NO_CACHE;
    protected String cacheKey;

    protected Request(String url) {
        this.url = url;
    }

    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    public R params(Map<String, String> map) {
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        return (R) this;
    }

    public R params(HttpParams httpParams) {
        if (httpParams != null) {
            params(httpParams.asMap());
        }
        return (R) this;
    }

    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    public R cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return (R) this;
    }

    /** The okhttp3 request for the current url and parameters. */
    protected abstract okhttp3.Request generateRequest();

    public void execute(final AbsCallback<T> callback) {
        callback.onStart(this);
        final boolean useCache = cacheMode == CacheMode.IF_NONE_CACHE_REQUEST && cacheKey != null;
        if (useCache) {
            final Response<T> cached = (Response<T>) CACHE.get(cacheKey);
            if (cached != null) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCacheSuccess(cached);
                        callback.onFinish();
                    }
                });
                return;
            }
        }
        okhttp3.Request request;
        try {
            request = generateRequest();
        } catch (RuntimeException e) {
            // e.g. IllegalArgumentException for a malformed url
            deliver(null, callback, Response.<T>error(e, -1));
            return;
        }
        final String key = cacheKey;
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(call, callback, Response.<T>error(e, -1));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                int code = response.code();
                Response<T> result;
                if (!response.isSuccessful()) {
                    response.close();
                    result = Response.error(new IOException("HTTP " + code + " " + response.message()), code);
                } else {
                    try {
                        result = Response.success(callback.convertResponse(response), code);
                        if (useCache && result.body() != null) {
                            CACHE.put(key, result);
                        }
                    } catch (Throwable e) {
                        result = Response.error(e, code);
                    } finally {
                        response.close();
                    }
                }
                deliver(call, callback, result);
            }
        });
    }

    /** Reports on the main thread; a cancelled call only gets onFinish. */
    private void deliver(final Call call, final AbsCallback<T> callback, final Response<T> result) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (call == null || !call.isCanceled()) {
                    if (result.getException() == null) {
                        callback.onSuccess(result);
                    } else {
                        callback.onError(result);
                    }
                }
                callback.onFinish();
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
