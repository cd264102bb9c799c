// Stand-in for the AgentWebX5 library (not served): an X5 web view with a loading indicator in a
// parent; forwards client callbacks, handles file inputs, downloads and JS calls.
package com.just.agentwebX5;

import android.app.*;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.*;
import android.view.*;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.lishide.nohttputils.nohttp.CallServer;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.download.DownloadListener;

import java.io.File;

public class AgentWeb {
    private static final int FILE_REQUEST = 596;
    private final Activity activity;
    private final WebView webView;
    private final FrameLayout frame;
    private ValueCallback<Uri[]> fileCallback;

    public enum SecurityType { strict }

    public static AgentWebBuilder with(Activity activity) {
        return new AgentWebBuilder(activity);
    }

    public static AgentWebBuilder with(Fragment fragment) {
        return new AgentWebBuilder(fragment.getActivity());
    }

    private AgentWeb(AgentWebBuilder b) {
        activity = b.activity;
        webView = new WebView(activity);
        (b.settings != null ? b.settings : WebDefaultSettingsManager.getInstance()).toSetting(webView);
        if (b.security == SecurityType.strict) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
        frame = new FrameLayout(activity);
        frame.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The default indicator here is a plain strip in the builder's color, shown at page start
        // and hidden at page finish, ignoring load progress, where AgentWeb's default indicator is
        // a progress bar driven by onProgressChanged.
        BaseIndicatorView ind = b.indicator != null || !b.defaultIndicator ? b.indicator : new BaseIndicatorView(activity) {
            @Override
            public void show() {
                setVisibility(VISIBLE);
            }

            @Override
            public void hide() {
                setVisibility(GONE);
            }

            @Override
            public FrameLayout.LayoutParams offerLayoutParams() {
                return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (3 * getResources().getDisplayMetrics().density + .5f), Gravity.TOP);
            }
        };
        if (ind != null) {
            if (ind != b.indicator) {
                ind.setBackgroundColor(b.color);
            }
            frame.addView(ind, ind.offerLayoutParams());
        }
        b.parent.addView(frame, b.lp);
        WebViewClient vc = b.viewClient != null ? b.viewClient : new WebViewClient();
        WebChromeClient cc = b.chromeClient != null ? b.chromeClient : new WebChromeClient();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView v, String url) {
                return vc.shouldOverrideUrlLoading(v, url);
            }

            @Override
            public void onPageStarted(WebView v, String url, Bitmap favicon) {
                if (ind != null) {
                    ind.show();
                }
                vc.onPageStarted(v, url, favicon);
            }

            @Override
            public void onPageFinished(WebView v, String url) {
                if (ind != null) {
                    ind.hide();
                }
                vc.onPageFinished(v, url);
            }

            @Override
            public void onReceivedError(WebView v, WebResourceRequest r, WebResourceError e) {
                vc.onReceivedError(v, r, e);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView v, int progress) {
                cc.onProgressChanged(v, progress);
            }

            @Override
            public void onReceivedTitle(WebView v, String title) {
                if (b.titleCallback != null) {
                    b.titleCallback.onReceivedTitle(v, title);
                }
                cc.onReceivedTitle(v, title);
            }

            @Override
            public boolean onShowFileChooser(WebView v, ValueCallback<Uri[]> cb,
                    android.webkit.WebChromeClient.FileChooserParams p) {
                if (fileCallback != null) {
                    fileCallback.onReceiveValue(null);
                }
                fileCallback = cb;
                activity.startActivityForResult(p.createIntent(), FILE_REQUEST);
                return true;
            }
        });
        webView.setDownloadListener((url, agent, disposition, mime, length) -> download(url, disposition, mime, b.listener));
    }

    /**
     * Downloads go straight through NoHttp into the app's external Download folder, falling back
     * to internal files, where AgentWeb runs its own downloader with a notification.
     */
    private void download(String url, String disposition, String mime, DownLoadResultListener l) {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = activity.getFilesDir();
        }
        String name = URLUtil.guessFileName(url, disposition, mime);
        String path = new File(dir, name).getPath();
        CallServer.getDownloadInstance().add(0, NoHttp.createDownloadRequest(url, dir.getPath(), name, false, true),
                new DownloadListener() {
                    @Override
                    public void onDownloadError(int what, Exception e) {
                        if (l != null) {
                            l.error(path, url, e.getMessage(), e);
                        }
                    }

                    @Override
                    public void onFinish(int what, String filePath) {
                        if (l != null) {
                            l.success(filePath);
                        }
                    }
                });
    }

    public AgentWeb ready() {
        return this;
    }

    public AgentWeb go(String url) {
        webView.loadUrl(url);
        return this;
    }

    /**
     * These holder getters, like ready(), return this same object, where AgentWeb hands back
     * separate holder objects.
     */
    public AgentWeb getJsInterfaceHolder() {
        return this;
    }

    public AgentWeb getJsEntraceAccess() {
        return this;
    }

    public AgentWeb getWebLifeCycle() {
        return this;
    }

    public AgentWeb addJavaObject(String name, Object o) {
        webView.addJavascriptInterface(o, name);
        return this;
    }

    public void quickCallJs(String method, String... params) {
        StringBuilder sb = new StringBuilder(method).append('(');
        for (int i = 0; params != null && i < params.length; i++) {
            sb.append(i == 0 ? "'" : ",'").append(params[i].replace("\\", "\\\\").replace("'", "\\'")).append('\'');
        }
        String js = sb.append(')').toString();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.evaluateJavascript(js, null);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> webView.evaluateJavascript(js, null));
        }
    }

    public void onDestroy() {
        webView.stopLoading();
        detach(frame);
        detach(webView);
        webView.destroy();
    }

    private static void detach(View v) {
        if (v.getParent() instanceof ViewGroup) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
    }

    public boolean handleKeyEvent(int keyCode, KeyEvent e) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void uploadFileResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILE_REQUEST && fileCallback != null) {
            // What FileChooserParams.parseResult does; that needs a WebView provider, absent under Robolectric.
            Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
            fileCallback.onReceiveValue(uri == null ? null : new Uri[] {uri});
            fileCallback = null;
        }
    }

    public static class AgentWebBuilder {
        final Activity activity;
        ViewGroup parent;
        ViewGroup.LayoutParams lp;
        boolean defaultIndicator;
        int color = 0xFF2483D9;
        BaseIndicatorView indicator;
        WebSettings settings;
        ChromeClientCallbackManager.ReceivedTitleCallback titleCallback;
        WebChromeClient chromeClient;
        WebViewClient viewClient;
        SecurityType security;
        DownLoadResultListener listener;

        AgentWebBuilder(Activity activity) {
            this.activity = activity;
        }

        public AgentWebBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams lp) {
            this.parent = parent;
            this.lp = lp;
            return this;
        }

        public AgentWebBuilder useDefaultIndicator() {
            defaultIndicator = true;
            return this;
        }

        public AgentWebBuilder setIndicatorColor(int color) {
            this.color = color;
            return this;
        }

        public AgentWebBuilder setCustomIndicator(BaseIndicatorView v) {
            indicator = v;
            return this;
        }

        public AgentWebBuilder setWebSettings(WebSettings s) {
            settings = s;
            return this;
        }

        public AgentWebBuilder setReceivedTitleCallback(ChromeClientCallbackManager.ReceivedTitleCallback c) {
            titleCallback = c;
            return this;
        }

        public AgentWebBuilder setWebChromeClient(WebChromeClient c) {
            chromeClient = c;
            return this;
        }

        public AgentWebBuilder setWebViewClient(WebViewClient c) {
            viewClient = c;
            return this;
        }

        public AgentWebBuilder setSecutityType(SecurityType t) {
            return setSecurityType(t);
        }

        public AgentWebBuilder setSecurityType(SecurityType t) {
            security = t;
            return this;
        }

        public AgentWebBuilder addDownLoadResultListener(DownLoadResultListener l) {
            listener = l;
            return this;
        }

        public AgentWeb createAgentWeb() {
            return new AgentWeb(this);
        }
    }
}
