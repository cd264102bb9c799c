/*
 * Log wrappers that pass a tag and message to Log.d or Log.i.
 */
package com.cyrilin.trade.util;

import android.util.Log;

public class MLogUtils {

    public static void d(String tag, String msg) {
        // msg is a String, so valueOf takes its Object form and a null message is logged as the
        // text "null".
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
