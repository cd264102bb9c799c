// Stand-in for the NoHttp library (not served): download events, called on the main thread.
package com.yanzhenjie.nohttp.download;

public interface DownloadListener {
    void onDownloadError(int what, Exception exception);
    void onFinish(int what, String filePath);

    /**
     * These defaults do nothing here, while NoHttp's five methods are all abstract and its onStart
     * also receives the response Headers.
     */
    default void onStart(int what, boolean isResume, long rangeSize, long allCount) {
    }

    default void onProgress(int what, int progress, long fileCount, long speed) {
    }

    default void onCancel(int what) {
    }
}
