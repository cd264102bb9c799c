// Stand-in for the X5 web view (not served): the system WebView, adapting X5-style clients.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;

/**
 * Here the class extends the system WebView, so its methods are called directly; X5's own WebView
 * extends FrameLayout and wraps its core.
 */
public class WebView extends android.webkit.WebView {
    public WebView(Context context) {
        super(context);
    }

    public void setWebViewClient(final WebViewClient c) {
        setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView v, String url) {
                return c.shouldOverrideUrlLoading(WebView.this, url);
            }

            @Override
            public void onPageStarted(android.webkit.WebView v, String url, Bitmap favicon) {
                c.onPageStarted(WebView.this, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView v, String url) {
                c.onPageFinished(WebView.this, url);
            }

            @Override
            public void onReceivedError(android.webkit.WebView v, WebResourceRequest r, WebResourceError e) {
                // Only the API 23 error callback is forwarded, and Android never calls it on older
                // versions.
                c.onReceivedError(WebView.this, () -> r.getUrl(), () -> e.getDescription());
            }
        });
    }

    public void setWebChromeClient(final WebChromeClient c) {
        setWebChromeClient(new android.webkit.WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView v, int progress) {
                c.onProgressChanged(WebView.this, progress);
            }

            @Override
            public void onReceivedTitle(android.webkit.WebView v, String title) {
                c.onReceivedTitle(WebView.this, title);
            }

            @Override
            public boolean onShowFileChooser(android.webkit.WebView v, ValueCallback<Uri[]> cb, FileChooserParams p) {
                return c.onShowFileChooser(WebView.this, cb, p);
            }
        });
    }
}
