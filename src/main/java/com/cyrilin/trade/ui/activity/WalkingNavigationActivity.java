/*
 * Starts turn-by-turn navigation between two points and reports the outcome to the caller's
 * Handler through a Messenger. start puts both points and a Messenger wrapping the handler into
 * the intent. onCreate registers this activity as a navigation listener and asks for a route. On
 * success navigation begins and 55 is sent; on failure -55 is sent and the screen closes.
 * Subclasses override only calculateRoute and the static launcher.
 */
package com.cyrilin.trade.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.NaviLatLng;
import com.cyrilin.trade.task.amap.MapInfo;
import com.cyrilin.trade.util.HandlerUtils;
import com.cyrilin.trade.util.MLogUtils;

/**
 * 步行导航（骑行、驾车继承本类，只改算路）；messenger 收到 55 开始 / -55 失败
 */
public class WalkingNavigationActivity extends Activity implements AMapNaviListener {
    protected AMapNavi mAMapNavi;
    private Messenger mMessenger;

    public static void startActivity(Activity activity, MapInfo start, MapInfo end, Handler handler) {
        start(activity, WalkingNavigationActivity.class, start, end, handler);
    }

    /**
     * The class parameter lets subclasses reuse the same extras under their own activity class.
     */
    protected static void start(Activity activity, Class<? extends WalkingNavigationActivity> clazz, MapInfo start, MapInfo end, Handler handler) {
        Intent intent = new Intent(activity, clazz);
        intent.putExtra("start", start);
        intent.putExtra("end", end);
        // The handler is wrapped in a Messenger so the activity can answer it through the intent.
        intent.putExtra("messenger", new Messenger(handler));
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Both points must be present; a missing extra gives null here and the coordinates below
        // throw.
        MapInfo start = (MapInfo) intent.getSerializableExtra("start");
        MapInfo end = (MapInfo) intent.getSerializableExtra("end");
        mMessenger = intent.getParcelableExtra("messenger");
        mAMapNavi = AMapNavi.getInstance(this);
        // The listener is registered before the route request, so the success or failure callback
        // cannot be missed.
        mAMapNavi.addAMapNaviListener(this);
        //算路结果由 onCalculateRouteSuccess / onCalculateRouteFailure 回调
        calculateRoute(mAMapNavi, new NaviLatLng(start.getLatitude(), start.getLongitude()),
                new NaviLatLng(end.getLatitude(), end.getLongitude()));
    }

    protected boolean calculateRoute(AMapNavi navi, NaviLatLng from, NaviLatLng to) {
        return navi.calculateWalkRoute(from, to);
    }

    @Override
    public void onCalculateRouteSuccess(int[] routeIds) {
        // Navigation starts in GPS mode as soon as any route is found; routeIds is not used.
        mAMapNavi.startNavi(AMapNavi.GPSNaviMode);
        HandlerUtils.send(mMessenger, 55, null);
    }

    @Override
    public void onCalculateRouteFailure(int errorCode) {
        MLogUtils.i(getClass().getSimpleName(), "calculate route failed " + errorCode);
        // The failure is sent before finish; a missing messenger makes send do nothing.
        HandlerUtils.send(mMessenger, -55, null);
        finish();
    }

    @Override
    protected void onDestroy() {
        if (mAMapNavi != null) {
            // Stops navigation and removes this listener from the instance taken from getInstance,
            // so no callbacks reach the destroyed activity.
            mAMapNavi.stopNavi();
            mAMapNavi.removeAMapNaviListener(this);
        }
        super.onDestroy();
    }
}
