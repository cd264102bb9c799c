/*
 * Generic host activity with a single Html5Fragment in R.id.container. The caller's Bundle is
 * passed unchanged as intent extras to the fragment, and back-key handling goes to the fragment
 * first.
 */
package com.cyrilin.trade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.cyrilin.trade.common.BaseActivity;
import com.cyrilin.trade.ui.fragment.Html5Fragment;

/**
 * 承载 Html5Fragment 的通用页面，Bundle 原样交给 Fragment（url_key 为要打开的地址）
 */
public class CommonActivity extends BaseActivity {
    private Html5Fragment mFragment;

    public static void startActivity(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, CommonActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_web);
    }

    @Override
    public void initViews() {
        // Runs from BaseActivity.onCreate after the layout is set, so R.id.container already
        // exists and mFragment is set before any key event arrives.
        mFragment = Html5Fragment.getInstance(getIntent().getExtras());
        getFragmentManager().beginTransaction().add(R.id.container, mFragment).commit();
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void initData() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment handles the key first; the Activity's default handling runs only when the
        // fragment returns false.
        return mFragment.onFragmentKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
