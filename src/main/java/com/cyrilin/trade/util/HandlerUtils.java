/*
 * Message helpers: a main-thread Handler that holds its receiver weakly, and a send method that
 * posts through a Messenger and logs failures.
 */
package com.cyrilin.trade.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.lang.ref.WeakReference;

public class HandlerUtils {

    /**
     * 主线程 Handler，只弱引用接收者，避免泄漏
     */
    public static class HandlerHolder extends Handler {
        private final WeakReference<OnReceiveMessageListener> mListener;

        public HandlerHolder(OnReceiveMessageListener listener) {
            super(Looper.getMainLooper());
            // Only a weak reference is kept; the caller must hold the listener itself, or its
            // messages are dropped once it is collected.
            mListener = new WeakReference<>(listener);
        }

        @Override
        public void handleMessage(Message msg) {
            OnReceiveMessageListener listener = mListener.get();
            if (listener != null) {
                listener.handlerMessage(msg);
            }
        }
    }

    /**
     * 通过 Messenger 把消息交给页面的 Handler，messenger 为 null 时不发
     */
    public static void send(Messenger messenger, int what, Object obj) {
        if (messenger != null) {
            try {
                // The message has no target Handler of its own, because the Messenger delivers it
                // to the handler it wraps.
                messenger.send(Message.obtain(null, what, obj));
            } catch (RemoteException e) {
                // A failed send is only logged; the caller gets no sign that it failed.
                MLogUtils.i("HandlerUtils", "send failed: " + e);
            }
        }
    }

    public interface OnReceiveMessageListener {
        void handlerMessage(Message msg);
    }
}
