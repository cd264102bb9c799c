/*
 * Driving version of the shared navigation screen; only the launch class and the route request
 * differ.
 */
package com.cyrilin.trade.ui.activity;

import android.app.Activity;
import android.os.Handler;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.NaviLatLng;
import com.cyrilin.trade.task.amap.MapInfo;

/**
 * 驾车导航
 */
public class DrivingNavigationActivity extends WalkingNavigationActivity {

    /**
     * Passes its own class to start, so the intent opens driving navigation.
     */
    public static void startActivity(Activity activity, MapInfo start, MapInfo end, Handler handler) {
        start(activity, DrivingNavigationActivity.class, start, end, handler);
    }

    /**
     * Asks the engine for a driving route; the result comes back through the base class callbacks.
     */
    @Override
    protected boolean calculateRoute(AMapNavi navi, NaviLatLng from, NaviLatLng to) {
        return navi.calculateDriveRoute(from, to);
    }
}
