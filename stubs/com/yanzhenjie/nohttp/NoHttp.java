// Stand-in for the NoHttp library (not served): the factory the app uses.
package com.yanzhenjie.nohttp;

import com.yanzhenjie.nohttp.download.DownloadRequest;

public class NoHttp {
    public static DownloadRequest createDownloadRequest(String url, String fileFolder, String fileName,
            boolean isRange, boolean isDeleteOld) {
        return new DownloadRequest(url, fileFolder, fileName, isRange, isDeleteOld);
    }
}
