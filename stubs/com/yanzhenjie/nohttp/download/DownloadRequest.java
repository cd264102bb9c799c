// Stand-in for the NoHttp library (not served): a GET whose answer CallServer saves to folder/fileName.
package com.yanzhenjie.nohttp.download;

import com.yanzhenjie.nohttp.rest.Request;

public class DownloadRequest extends Request<Void> {
    public final String folder, fileName;
    public final boolean isRange, isDeleteOld;

    public DownloadRequest(String url, String folder, String fileName, boolean isRange, boolean isDeleteOld) {
        super(url);
        this.folder = folder;
        this.fileName = fileName;
        this.isRange = isRange;
        this.isDeleteOld = isDeleteOld;
    }

    @Override
    public Void parseResponse(byte[] responseBody) {
        return null;
    }
}
