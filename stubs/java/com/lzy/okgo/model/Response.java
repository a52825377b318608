// Stand-in for OkGo 3.x (com.lzy.okgo), not served by Maven Central: request builders sent through OkHttp.
package com.lzy.okgo.model;

/** The outcome handed to a callback: the converted body, or the exception that ended the call. */
public class Response<T> {

    private T body;
    private Throwable exception;

    public static <T> Response<T> success(T body) {
        Response<T> r = new Response<>();
        r.body = body;
        return r;
    }

    public static <T> Response<T> error(Throwable exception) {
        Response<T> r = new Response<>();
        r.exception = exception;
        return r;
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }
}
