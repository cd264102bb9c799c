// Stand-in for the AgentWebX5 library (not served): the default web view settings.
package com.just.agentwebX5;

import com.tencent.smtt.sdk.WebView;

public class WebDefaultSettingsManager implements WebSettings {
    private android.webkit.WebSettings settings;

    public static WebDefaultSettingsManager getInstance() {
        return new WebDefaultSettingsManager();
    }

    protected WebDefaultSettingsManager() {
    }

    @Override
    public WebSettings toSetting(WebView webView) {
        // Sets only these five; the library's default also sets cache mode, among others.
        settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setSupportZoom(true);
        settings.setLoadsImagesAutomatically(true);
        return this;
    }

    @Override
    public android.webkit.WebSettings getWebSettings() {
        return settings;
    }
}
