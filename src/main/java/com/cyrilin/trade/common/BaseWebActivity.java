/*
 * Hosts a web page in an AgentWeb-managed X5 WebView and bridges it with native code. initViews
 * builds the view inside the container, starts loading getUrl(), and registers a
 * WebViewJavaScriptFunction under the script name xview. Subclasses override getUrl, pageNavigator
 * and firstLoadingFinish to react as pages load. Native results go back to the page through
 * callBackJsByAndroid, which calls a named JavaScript function. callBackJSData first resolves
 * third-party login data through UserInfoApi and then hands the result to mFunction. Activity
 * results and destruction are forwarded to both the AgentWeb and mFunction.
 */
package com.cyrilin.trade.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.just.agentwebX5.AgentWeb;
import com.just.agentwebX5.ChromeClientCallbackManager;
import com.just.agentwebX5.DownLoadResultListener;
import com.just.agentwebX5.WebDefaultSettingsManager;
import com.just.agentwebX5.WebSettings;
import com.cyrilin.trade.R;
import com.cyrilin.trade.task.event.Event;
import com.cyrilin.trade.task.x5webview.AndroidInterface;
import com.cyrilin.trade.task.x5webview.CustomSettings;
import com.cyrilin.trade.task.x5webview.WebViewJavaScriptFunction;
import com.cyrilin.trade.util.JsonUtil;
import com.cyrilin.trade.util.MLogUtils;
import com.cyrilin.trade.util.ToastUtil;
import com.cyrilin.trade.util.UIUtil;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.xiaheng.sdk.api.UserInfoApi;
import com.xiaheng.sdk.api.XviewCallBackApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BaseWebActivity extends BaseActivity implements AndroidInterface, XviewCallBackApi.CallBackJSData {

    protected FrameLayout mFrameLayout;
    protected AgentWeb mAgentWeb;
    protected Map<String, String> jpushMap = new HashMap<>();
    /**
     * Set in onPageStarted and read in onPageFinished, only to log how long the page took to load.
     */
    protected long timeStar;
    protected boolean isHaveMessage;
    /**
     * Native side of the JavaScript bridge. It is null before initViews and after onDestroy, so
     * every use checks it first.
     */
    protected WebViewJavaScriptFunction mFunction;
    //记录首次加载网页是否完成
    protected boolean firstLoadUrlFinish = false;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_web);
    }

    @Override
    public void initViews() {
        // The layout activity_web must contain this container, because the whole web view is
        // attached to it.
        mFrameLayout = findViewById(R.id.container);

        // The clients and listeners passed here are the field initializers declared below. Those
        // already exist at this point, since field initializers run when the object is
        // constructed, before initViews is called.
        mAgentWeb = AgentWeb.with(this)//传递Activity
                .setAgentWebParent(mFrameLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setIndicatorColor(UIUtil.getColor(R.color.transparent))
                .setWebSettings(new CustomSettings())
                .setReceivedTitleCallback(mCallback)
                .setWebChromeClient(mWebChromeClient)
                .setWebViewClient(mWebViewClient)
                .setSecutityType(AgentWeb.SecurityType.strict)
                .addDownLoadResultListener(mDownLoadResultListener)
                .createAgentWeb()
                .ready()
                .go(getUrl());

        //声明js实现原生和H5交互类
        if (mAgentWeb != null) {
            // This activity fills both callback roles, AndroidInterface and CallBackJSData, so
            // results from the bridge come back into the methods below.
            mFunction = new WebViewJavaScriptFunction(mAgentWeb, context, BaseWebActivity.this, BaseWebActivity.this);
            // Page scripts reach mFunction through the global name xview, so renaming it breaks
            // every page that calls native code.
            mAgentWeb.getJsInterfaceHolder().addJavaObject("xview", mFunction);
        }
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initData() {

    }

    public String getUrl() {
        // By default this passes an empty string to go(). onPageStarted also compares against this
        // value to decide whether the target page is the one showing.
        return "";
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    public void receiveStickyEvent(Event event) {
        // Null events are ignored. Subclasses override this method to handle their own event
        // codes.
        if (event == null) {
            return;
        }
        switch (event.getCode()) {
            default:
                break;
        }
    }

    //可重写父类以定制自己希望的设置
    public WebSettings getSettings() {
        // initViews does not use this value; it passes its own CustomSettings to the builder.
        return WebDefaultSettingsManager.getInstance();
    }

    //第一次加载完成后告诉子类
    protected void firstLoadingFinish(boolean isLoadingFinish) {
    }

    //页面开始加载时通知子类，由子类中实现
    protected void pageNavigator(int visible) {
    }

    //获取页面的加载状态
    protected WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            super.onProgressChanged(webView, newProgress);
        }
    };

    protected ChromeClientCallbackManager.ReceivedTitleCallback mCallback = new ChromeClientCallbackManager.ReceivedTitleCallback() {
        @Override
        public void onReceivedTitle(WebView webView, String s) {
        }
    };

    protected WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            MLogUtils.i("Info", "mWebViewClient shouldOverrideUrlLoading:" + s);
            // Returning false lets the web view itself load every URL, including links to other
            // pages.
            return false;
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            MLogUtils.i("Info", "url:" + url + " onPageStarted  target:" + getUrl());
            timeStar = System.currentTimeMillis();
            // This is an exact string match. Only the target URL hides the navigator (GONE); any
            // other URL, even the same page with a different query, shows it.
            if (url.equals(getUrl())) {
                //目标页面
                pageNavigator(View.GONE);
            } else {
                //其他页面
                pageNavigator(View.VISIBLE);
            }
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            MLogUtils.i("Info", "onPageFinished url:" + webView.getUrl() + "  finished:" + s);
            long timeEnd = System.currentTimeMillis();
            MLogUtils.i("Info", "onPageFinished init used time:" + (timeEnd - timeStar));
            //告知子类第一次页面加载完成
            if (!firstLoadUrlFinish) {
                firstLoadUrlFinish = true;
                firstLoadingFinish(firstLoadUrlFinish);
            }
        }
    };

    protected DownLoadResultListener mDownLoadResultListener = new DownLoadResultListener() {
        @Override
        public void success(String path) {
            // The toast names the text after the last dot, so a path ending in report.pdf gives
            // pdf. A path with no dot yields the whole path, because lastIndexOf returns -1 and
            // the substring starts at 0.
            ToastUtil.show("下载" + path.substring(path.lastIndexOf(".") + 1, path.length()) + "成功");
            MLogUtils.i("Info", "path:" + path);
        }

        @Override
        public void error(String path, String url, String cause, Throwable e) {
            // The toast names the last URL segment, so a URL ending in /files/a.zip gives a.zip.
            ToastUtil.show("下载" + url.substring(url.lastIndexOf("/") + 1, url.length()) + "失败");
            MLogUtils.i("Info", "path:" + path + "  url:" + url + "  couse:" + cause + "  Throwable:" + e);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // AgentWeb sees the key first; anything it consumes never reaches the activity's own
        // handling.
        return mAgentWeb.handleKeyEvent(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mAgentWeb != null) {
            // Every result goes to both the web view's file upload handling and mFunction. Nothing
            // here filters by request code.
            mAgentWeb.uploadFileResult(requestCode, resultCode, data);
        }
        if (mFunction != null) {
            mFunction.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // mFunction is released and set to null first, so login callbacks that arrive later see
        // null and skip. The web view is then destroyed before the activity itself.
        if (mFunction != null) {
            mFunction.onDestroy();
            mFunction = null;
        }
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void callBackJsByAndroid(String jsMethodName, String result) {
        MLogUtils.d("Thread", "callBackJsData" + Thread.currentThread().getName());
        // An empty method name drops the result. With an empty result, the cast picks the varargs
        // call with no arguments instead of passing an empty string.
        if (!TextUtils.isEmpty(jsMethodName)) {
            if (TextUtils.isEmpty(result)) {
                mAgentWeb.getJsEntraceAccess().quickCallJs(jsMethodName, (String[]) null);
            } else {
                mAgentWeb.getJsEntraceAccess().quickCallJs(jsMethodName, result);
            }
        }
    }

    /**
     * 回调
     *
     * @param JsName 回调信息
     * @param JsData 回调数据
     */
    @Override
    public void callBackJSData(Map<String, String> JsName, Map<String, Object> JsData) {
        // JsName carries js_name, the JavaScript function to answer, and js_name_type, the action.
        // JsData's data entry holds that action's parameters.
        if (JsName == null || JsData == null) {
            return;
        }
        final String jsName = JsName.get("js_name");
        final String js_name_type = JsName.get("js_name_type");
        // With no data, the caller's map is changed: the action type is stored as data and the
        // whole map is returned as JSON at once. For example, js_name onLogin with type
        // weixinLogin calls onLogin with JSON whose data is weixinLogin.
        if (JsData.get("data") == null) {
            JsData.put("data", JsName.get("js_name_type"));
            callBackJsByAndroid(JsName.get("js_name"), JsonUtil.parseMap2Json(JsData));
        } else {
            // data is read as a string map of login fields. A type that matches no case sends
            // nothing back to the page.
            final Map<String, String> map = (Map<String, String>) JsData.get("data");
            switch (js_name_type) {
                case "weixinLogin":
                    // weixinLogin and weiboLogin look up the profile with openid and access_token,
                    // and qqLogin also uses appid. Success and failure both end in
                    // callbackThirdLogin; failure passes null data and the error text.
                    UserInfoApi.getWXUserInfo(map.get("openid"), map.get("access_token"), new UserInfoApi.Callback() {
                        @Override
                        public void onComplete(JSONObject data) {
                            // mFunction is checked because this network callback can arrive after
                            // onDestroy has cleared it.
                            if (mFunction != null) mFunction.callbackThirdLogin(data, js_name_type, map, jsName, "登录成功");
                        }

                        @Override
                        public void onError(String msg) {
                            if (mFunction != null) mFunction.callbackThirdLogin(null, js_name_type, map, jsName, msg);
                        }
                    });
                    break;
                case "qqLogin":
                    UserInfoApi.getQQUserInfo(map.get("appid"), map.get("openid"), map.get("access_token"), new UserInfoApi.Callback() {
                        @Override
                        public void onComplete(JSONObject data) {
                            if (mFunction != null) mFunction.callbackThirdLogin(data, js_name_type, map, jsName, "登录成功");
                        }

                        @Override
                        public void onError(String msg) {
                            if (mFunction != null) mFunction.callbackThirdLogin(null, js_name_type, map, jsName, msg);
                        }
                    });
                    break;
                case "weiboLogin":
                    UserInfoApi.getWBUserInfo(map.get("openid"), map.get("access_token"), new UserInfoApi.Callback() {
                        @Override
                        public void onComplete(JSONObject data) {
                            if (mFunction != null) mFunction.callbackThirdLogin(data, js_name_type, map, jsName, "登录成功");
                        }

                        @Override
                        public void onError(String msg) {
                            if (mFunction != null) mFunction.callbackThirdLogin(null, js_name_type, map, jsName, msg);
                        }
                    });
                    break;
            }
        }
    }
}
