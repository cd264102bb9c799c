/*
 * Applies the library's default web settings, then turns network images and local file access on
 * while keeping pages loaded from file URLs from reading other files or origins.
 */
package com.cyrilin.trade.task.x5webview;

import com.just.agentwebX5.WebDefaultSettingsManager;
import com.just.agentwebX5.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class CustomSettings extends WebDefaultSettingsManager {

    @Override
    public WebSettings toSetting(WebView webView) {
        // The defaults go first so the four overrides below replace them.
        super.toSetting(webView);
        getWebSettings().setBlockNetworkImage(false);
        getWebSettings().setAllowFileAccess(true);
        getWebSettings().setAllowFileAccessFromFileURLs(false);
        getWebSettings().setAllowUniversalAccessFromFileURLs(false);
        return this;
    }
}
