/*
 * Hands the application context to UIUtil in onCreate, before any activity is created, so resource
 * lookups work from the first screen.
 */
package com.cyrilin.trade;

import android.app.Application;

import com.cyrilin.trade.util.UIUtil;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        //AppConfig 等通过 UIUtil 读取资源
        UIUtil.init(this);
    }
}
