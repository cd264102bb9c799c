/*
 * Keeps one static application Context for code that has no Context of its own, together with
 * string and color lookups.
 */
package com.cyrilin.trade.util;

import android.content.Context;

/**
 * 全局 Context 及资源读取，由 App 初始化
 */
public class UIUtil {
    private static Context sContext;

    public static void init(Context context) {
        // Stores the application context, not the caller's, so an activity passed in is not held
        // alive.
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    public static String getString(int resId) {
        // Both lookups throw NullPointerException if init has not run.
        return sContext.getString(resId);
    }

    public static int getColor(int resId) {
        return sContext.getResources().getColor(resId);
    }
}
