// Stand-in for the OkGo HTTP library in this project: only the members the app calls.
package com.lzy.okgo.model;

/**
 * Outcome of a request handed to a callback: the converted body, or the exception; and the HTTP
 * code (-1 when no answer came).
 */
public final class Response<T> {

    private final T body;
    private final Throwable exception;
    private final int code;

    private Response(T body, Throwable exception, int code) {
        this.body = body;
        this.exception = exception;
        this.code = code;
    }

    public static <T> Response<T> success(T body, int code) {
        return new Response<>(body, null, code);
    }

    public static <T> Response<T> error(Throwable exception, int code) {
        return new Response<>(null, exception, code);
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }

    public int code() {
        return code;
    }
}
