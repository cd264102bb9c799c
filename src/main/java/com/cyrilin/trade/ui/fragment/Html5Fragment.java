/*
 * Shows a web page inside the fragment's own view, with a centred loading spinner, and puts the
 * page title in the header. getInstance attaches an optional Bundle as arguments. onViewCreated
 * wraps a ProgressBar in MainCommonIndicator, then builds the AgentWeb with that indicator,
 * default settings, the inherited mWebViewClient and mCallback and strict security, loads getUrl()
 * and only then calls initView.
 */
package com.cyrilin.trade.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.just.agentwebX5.AgentWeb;
import com.just.agentwebX5.WebDefaultSettingsManager;
import com.cyrilin.trade.R;
import com.cyrilin.trade.task.x5webview.AgentWebFragment;
import com.cyrilin.trade.ui.view.MainCommonIndicator;

public class Html5Fragment extends AgentWebFragment {

    public static Html5Fragment getInstance(Bundle bundle) {
        Html5Fragment mHtml5Fragment = new Html5Fragment();
        // A null bundle leaves the fragment with no arguments.
        if (bundle != null) {
            mHtml5Fragment.setArguments(bundle);
        }
        return mHtml5Fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        MainCommonIndicator mCommonIndicator=new MainCommonIndicator(getActivity());
        // Wrap-content size with centre gravity puts the spinner in the middle of the full-size
        // indicator.
        FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity=Gravity.CENTER;
        ProgressBar mProgressBar=new ProgressBar(getActivity());
        mProgressBar.setBackground(getResources().getDrawable(R.drawable.indicator_shape));
        mCommonIndicator.addView(mProgressBar,lp);
        // Built here so the fragment's own view becomes the web parent.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent((ViewGroup) view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .setCustomIndicator(mCommonIndicator)
                .setWebSettings(WebDefaultSettingsManager.getInstance())
                .setWebViewClient(mWebViewClient)
                .setReceivedTitleCallback(mCallback)
                .setSecurityType(AgentWeb.SecurityType.strict)
                .createAgentWeb()
                .ready()
                .go(getUrl());
        initView(view);
    }

    @Override
    public void onReceivedTitle(String title) {
        // Titles longer than 10 characters are cut to their first 11: a 15-character title shows
        // 11, while an 11-character one is kept whole.
        initTitle(title.length() > 10 ? title.substring(0,11) : title );
    }

}
