// Stand-in for the NoHttp library (not served): an upload part that streams itself and reports progress.
package com.yanzhenjie.nohttp;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class BasicBinary {
    private final String fileName;
    private final String mimeType;
    private final long length;
    private OnUploadListener listener;
    private int what;

    protected BasicBinary(String fileName, String mimeType, long length) {
        this.fileName = fileName;
        this.mimeType = mimeType == null ? "application/octet-stream" : mimeType;
        this.length = length;
    }

    public void setUploadListener(int what, OnUploadListener l) {
        this.what = what;
        listener = l;
    }

    public String getFileName() {
        return fileName;
    }

    public String getMimeType() {
        return mimeType;
    }

    protected abstract InputStream getInputStream() throws IOException;

    /**
     * Nothing here ever calls onCancel or stops an upload midway, while NoHttp's binaries can be
     * cancelled and then report onCancel.
     */
    public void writeTo(OutputStream out) throws IOException {
        post(() -> listener.onStart(what));
        try (InputStream in = getInputStream()) {
            byte[] buf = new byte[8192];
            long done = 0;
            int last = 0;
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                done += n;
                int p = (int) (done * 100 / Math.max(1, length));
                if (p != last) {
                    last = p;
                    post(() -> listener.onProgress(what, p));
                }
            }
        } catch (IOException e) {
            post(() -> listener.onError(what, e));
            throw e;
        }
        post(() -> listener.onFinish(what));
    }

    private void post(Runnable r) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
