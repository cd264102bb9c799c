/*
 * Shows short toasts from any thread by posting them to the main looper.
 */
package com.cyrilin.trade.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {

    /**
     * 可在任意线程调用（如 JS 桥线程），在主线程弹出
     */
    public static void show(final String msg) {
        // The toast appears only after the main thread finishes its current work; UIUtil must be
        // initialised before the post runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(UIUtil.getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
