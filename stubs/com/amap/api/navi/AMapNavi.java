// Stand-in for the AMap navigation engine (not served): routes between two distinct points on the map.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMapNavi {
    public static final int GPSNaviMode = 1;
    private static AMapNavi instance;
    private final List<AMapNaviListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int lastId;
    private int route;

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        listeners.add(listener);
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    public boolean calculateWalkRoute(NaviLatLng from, NaviLatLng to) {
        return calculate(from, to);
    }

    public boolean calculateRideRoute(NaviLatLng from, NaviLatLng to) {
        return calculate(from, to);
    }

    public boolean calculateDriveRoute(NaviLatLng from, NaviLatLng to) {
        return calculate(from, to);
    }

    /**
     * Starts nothing here and only reports whether a route was calculated, where AMap begins
     * guidance along it.
     */
    public boolean startNavi(int naviType) {
        return route != 0;
    }

    public void stopNavi() {
    }

    public void destroy() {
        route = 0;
        listeners.clear();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Answers at once without AMap's online routing: any two distinct points within ±90 latitude
     * and ±180 longitude succeed.
     */
    private boolean calculate(NaviLatLng from, NaviLatLng to) {
        boolean ok = onMap(from) && onMap(to)
                && (from.getLatitude() != to.getLatitude() || from.getLongitude() != to.getLongitude());
        int id = ok ? ++lastId : 0;
        handler.post(() -> {
            route = id;
            for (AMapNaviListener l : listeners) {
                if (ok) {
                    l.onCalculateRouteSuccess(new int[]{id});
                } else {
                    l.onCalculateRouteFailure(2); // bad or equal points
                }
            }
        });
        return ok;
    }

    private static boolean onMap(NaviLatLng p) {
        return p != null && Math.abs(p.getLatitude()) <= 90 && Math.abs(p.getLongitude()) <= 180;
    }
}
