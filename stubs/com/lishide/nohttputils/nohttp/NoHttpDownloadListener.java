// Stand-in for the NoHttpUtils helpers (not served): turns download events into HttpListener calls.
package com.lishide.nohttputils.nohttp;

import android.app.Dialog;
import android.content.Context;

import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadRequest;

public class NoHttpDownloadListener implements DownloadListener {
    private final HttpListener callback;
    private final Dialog dialog;

    public NoHttpDownloadListener(Context context, boolean canCancel, boolean isLoading, DownloadRequest request,
            HttpListener callback) {
        this.callback = callback;
        dialog = CallServer.waitDialog(context, canCancel, isLoading, request);
    }

    @Override
    public void onDownloadError(int what, Exception exception) {
        CallServer.dismiss(dialog);
        callback.onFailed(what, exception.getMessage());
    }

    @Override
    public void onFinish(int what, String filePath) {
        CallServer.dismiss(dialog);
        callback.onFinished(what, filePath);
    }

    @Override
    public void onCancel(int what) {
        CallServer.dismiss(dialog);
        callback.onFailed(what, "canceled");
    }
}
