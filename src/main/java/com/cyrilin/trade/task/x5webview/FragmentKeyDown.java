package com.cyrilin.trade.task.x5webview;

import android.view.KeyEvent;

/**
 * Lets a host pass key events down to a fragment's view.
 */
public interface FragmentKeyDown {
    /**
     * Fragment View 的 Key 事件
     *
     * @param keyCode
     * @param event
     * @return
     */
    boolean onFragmentKeyDown(int keyCode, KeyEvent event);
}
