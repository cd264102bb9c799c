// Stand-in for the X5 SDK's chrome client (not served): progress, title and file-input callbacks.
package com.tencent.smtt.sdk;

import android.net.Uri;
import android.webkit.ValueCallback;

public class WebChromeClient {
    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback,
            android.webkit.WebChromeClient.FileChooserParams params) {
        return false;
    }
}
