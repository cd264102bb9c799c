/*
 * Base fragment for a web page in the X5 WebView. It supplies an empty FrameLayout as its view,
 * reads the address from the "url_key" argument, and shows titles through the host activity's
 * setTitle. The key events passed to it and the destroy step in onDestroyView only take effect
 * once a subclass has set mAgentWeb.
 */
package com.cyrilin.trade.task.x5webview;

import android.app.Fragment;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.just.agentwebX5.AgentWeb;
import com.just.agentwebX5.ChromeClientCallbackManager;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 网页 Fragment 基类：地址取自参数 "url_key"，标题显示在宿主页面上；子类在 onViewCreated 中创建 mAgentWeb
 */
public class AgentWebFragment extends Fragment implements FragmentKeyDown {
    protected AgentWeb mAgentWeb;

    /**
     * A default client that subclasses can hand to AgentWeb when they build mAgentWeb.
     */
    protected WebViewClient mWebViewClient = new WebViewClient();

    /**
     * Forwards each title the page reports to onReceivedTitle, so a subclass can override that one
     * method to change how titles are shown.
     */
    protected ChromeClientCallbackManager.ReceivedTitleCallback mCallback = new ChromeClientCallbackManager.ReceivedTitleCallback() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            AgentWebFragment.this.onReceivedTitle(title);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(getActivity());
    }

    public String getUrl() {
        Bundle bundle = getArguments();
        // Without arguments or the key this returns "", so the title starts out empty.
        return bundle == null ? "" : bundle.getString("url_key", "");
    }

    /**
     * 网页标题到来前先显示地址
     */
    protected void initView(View view) {
        initTitle(getUrl());
    }

    public void onReceivedTitle(String title) {
        initTitle(title);
    }

    public void initTitle(String title) {
        // Titles can arrive after the fragment has left its activity; without an activity the
        // title is skipped.
        if (getActivity() != null) {
            getActivity().setTitle(title);
        }
    }

    @Override
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        // Returns false while mAgentWeb is null, so the host handles the key itself, for example
        // closing the page on back.
        return mAgentWeb != null && mAgentWeb.handleKeyEvent(keyCode, event);
    }

    @Override
    public void onDestroyView() {
        if (mAgentWeb != null) {
            // Destroys the web view's lifecycle before super tears down the view hierarchy.
            mAgentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroyView();
    }
}
