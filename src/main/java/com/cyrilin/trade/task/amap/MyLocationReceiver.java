/*
 * Turns a location broadcast into a JSON object with longitude and latitude and passes it to the
 * page callback named jsName. The object is wrapped by putReturnJsData with code "0" and
 * "success".
 */
package com.cyrilin.trade.task.amap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyrilin.trade.task.x5webview.AndroidInterface;
import com.cyrilin.trade.task.x5webview.WebViewJavaScriptFunction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收到定位广播后把经纬度回调给 js
 */
public class MyLocationReceiver extends BroadcastReceiver {
    /**
     * Action shared with TaskHelper.xViewGetLocation, which registers this receiver and sends the
     * fix to this app only.
     */
    public static final String ACTION = "com.cyrilin.trade.LOCATION";
    private final AndroidInterface androidInterface;
    private final String jsName;

    public MyLocationReceiver(AndroidInterface androidInterface, String jsName) {
        this.androidInterface = androidInterface;
        this.jsName = jsName;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        JSONObject object = new JSONObject();
        try {
            // Missing extras read as 0, so a broadcast without coordinates reports 0,0 instead of
            // failing.
            object.put("longitude", intent.getDoubleExtra("longitude", 0));
            object.put("latitude", intent.getDoubleExtra("latitude", 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With no interface, the result is dropped without notice.
        if (androidInterface != null) {
            androidInterface.callBackJsByAndroid(jsName, WebViewJavaScriptFunction.putReturnJsData("0", String.valueOf(object), "success"));
        }
    }
}
