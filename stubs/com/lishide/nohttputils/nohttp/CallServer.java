// Stand-in for the NoHttpUtils helpers (not served): requests and downloads on a worker pool, answered on the UI thread.
package com.lishide.nohttputils.nohttp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.ProgressBar;

import com.hss01248.dialog.StyledDialog;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.nohttp.rest.Request;

import java.io.*;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CallServer {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static final CallServer INSTANCE = new CallServer();

    public static CallServer getInstance() {
        return INSTANCE;
    }

    public static CallServer getDownloadInstance() {
        return INSTANCE;
    }

    public <T> void add(Context context, int what, Request<T> request, HttpListener<T> callback,
            boolean canCancel, boolean isLoading) {
        Dialog dialog = waitDialog(context, canCancel, isLoading, request);
        POOL.execute(() -> {
            T data = null;
            String msg = null;
            try (InputStream in = send(request, 0).getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                data = request.parseResponse(body.toByteArray());
            } catch (Exception e) {
                msg = e.getMessage() == null ? e.toString() : e.getMessage();
            }
            T d = data;
            String m = request.isCanceled() ? "canceled" : msg;
            post(() -> {
                dismiss(dialog);
                if (m != null) {
                    callback.onFailed(what, m);
                } else {
                    callback.onSucceed(what, d);
                }
                callback.onFinished(what, request.url());
            });
        });
    }

    public void add(int what, DownloadRequest request, DownloadListener listener) {
        POOL.execute(() -> {
            File file = new File(request.folder, request.fileName);
            try {
                file.getParentFile().mkdirs();
                if (request.isDeleteOld) {
                    file.delete();
                }
                long start = request.isRange ? file.length() : 0;
                HttpURLConnection c = send(request, start);
                boolean resume = start > 0 && c.getResponseCode() == 206;
                long from = resume ? start : 0;
                long all = c.getContentLength() < 0 ? -1 : from + c.getContentLength();
                post(() -> listener.onStart(what, resume, from, all));
                long t0 = System.currentTimeMillis();
                try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(file, resume)) {
                    byte[] buf = new byte[8192];
                    long done = from;
                    int last = -1;
                    for (int n; !request.isCanceled() && (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        done += n;
                        int p = all > 0 ? (int) (done * 100 / all) : 0;
                        if (p != last) {
                            last = p;
                            long count = done;
                            long speed = (done - from) * 1000 / Math.max(1, System.currentTimeMillis() - t0);
                            post(() -> listener.onProgress(what, p, count, speed));
                        }
                    }
                }
                if (request.isCanceled()) {
                    throw new IOException("canceled");
                }
                post(() -> listener.onFinish(what, file.getAbsolutePath()));
            } catch (Exception e) {
                post(() -> {
                    if (request.isCanceled()) {
                        listener.onCancel(what);
                    } else {
                        listener.onDownloadError(what, e);
                    }
                });
            }
        });
    }

    /** A ProgressBar dialog when asked and possible; cancelling it cancels the request. */
    static Dialog waitDialog(Context context, boolean canCancel, boolean isLoading, Request<?> request) {
        if (!isLoading || !(context instanceof Activity)) {
            return null;
        }
        Dialog d = StyledDialog.buildCustom(new ProgressBar(context), Gravity.CENTER).show();
        d.setCancelable(canCancel);
        d.setOnCancelListener(x -> request.cancel());
        return d;
    }

    static void dismiss(Dialog d) {
        if (d != null && d.isShowing()) {
            d.dismiss();
        }
    }

    private static HttpURLConnection send(Request<?> request, long from) throws IOException {
        HttpURLConnection c = request.open(from);
        int code = c.getResponseCode();
        if (code / 100 != 2) {
            throw new IOException("HTTP " + code + " " + c.getResponseMessage());
        }
        return c;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
