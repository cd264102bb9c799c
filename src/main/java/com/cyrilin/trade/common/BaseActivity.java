/*
 * Activity base class that fixes the setup order in onCreate and ties optional EventBus
 * registration to the activity lifecycle. A subclass opts in through isRegisterEventBus, and
 * sticky Event posts then reach its receiveStickyEvent on the main thread. Permission results are
 * forwarded to MPermissionUtils so that its waiting listeners are resolved.
 */
package com.cyrilin.trade.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.cyrilin.trade.task.event.Event;
import com.cyrilin.trade.task.permission.MPermissionUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 页面基类：依次 setContentView、initViews、initListeners、initData
 */
public abstract class BaseActivity extends Activity {
    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the init hooks run, so subclasses can use context inside them.
        context = this;
        setContentView();
        initViews();
        initListeners();
        initData();
        // Registered after initData, so a sticky event delivered during registration finds views
        // and data already set up.
        if (isRegisterEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    public abstract void setContentView();

    public abstract void initViews();

    public abstract void initListeners();

    public abstract void initData();

    public void initTitle(String title) {
        setTitle(title);
    }

    /**
     * 需要接收 EventBus 事件的子类返回 true
     */
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onStickyEventBusCome(Event event) {
        receiveStickyEvent(event);
    }

    public void receiveStickyEvent(Event event) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs after the framework handler; MPermissionUtils ignores request codes that have no
        // waiting listener.
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // isRegisterEventBus must give the same answer here as in onCreate, so that every register
        // call has a matching unregister.
        if (isRegisterEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
