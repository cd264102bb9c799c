// Stand-in for the NoHttpUtils helpers (not served): the answer of one request, on the main thread.
package com.lishide.nohttputils.nohttp;

public abstract class HttpListener<T> {
    protected abstract void onSucceed(int what, T data);
    protected abstract void onFailed(int what, String message);
    protected abstract void onFinished(int what, String message);
}
