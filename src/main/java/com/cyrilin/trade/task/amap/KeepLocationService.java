/*
 * Keeps GPS updates running for a limited time and posts every fix to a server URL. Each start
 * command reads the URL, token, interval and timeout from its intent, registers the listener again
 * and re-arms a stop timer on the main looper. The timer calls stopSelf, and onDestroy removes the
 * updates and sends status 54 through the Messenger. Status 44 means updates have begun.
 */
package com.cyrilin.trade.task.amap;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Messenger;

import com.cyrilin.trade.http.net.HttpClient;
import com.cyrilin.trade.util.HandlerUtils;
import com.cyrilin.trade.util.MLogUtils;
import com.lishide.nohttputils.nohttp.HttpListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 持续定位：每次定位把经纬度 POST 到 locationUrl，timeOut 后自动停止
 */
public class KeepLocationService extends Service {
    private static final String TAG = "KeepLocationService";
    /**
     * A main-looper handler that holds the pending stopTask, so it can be cancelled and re-armed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable stopTask = new Runnable() {
        @Override
        public void run() {
            stopSelf();
        }
    };
    private LocationManager locationManager;
    private Messenger messenger;
    private String locationUrl;
    private String userToken;

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            upload(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return START_NOT_STICKY;
        }
        locationUrl = intent.getStringExtra("locationUrl");
        userToken = intent.getStringExtra("userToken");
        messenger = intent.getParcelableExtra("messenger");
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Cancels the timer from an earlier start, so a repeated start gets one fresh timeout
        // instead of two.
        handler.removeCallbacks(stopTask);
        try {
            // The default interval is 2000 ms and the minimum distance is 0, so fixes are
            // requested by time alone. Requesting again with the same listener replaces the
            // earlier request.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, intent.getLongExtra("refreshTime", 2000), 0, listener, Looper.getMainLooper());
        } catch (SecurityException e) {
            MLogUtils.i(TAG, "no location permission");
            stopSelf();
            return START_NOT_STICKY;
        }
        HandlerUtils.send(messenger, 44, null);
        // Stops after timeOut ms, 20000 by default; with both defaults that gives a 20 s window
        // with a fix requested every 2 s.
        handler.postDelayed(stopTask, intent.getLongExtra("timeOut", 20000));
        // NOT_STICKY: the service is not recreated after its process is killed.
        return START_NOT_STICKY;
    }

    private void upload(Location location) {
        Map<String, Object> map = new HashMap<>();
        map.put("longitude", location.getLongitude());
        map.put("latitude", location.getLatitude());
        map.put("userToken", userToken);
        // Each fix is sent as its own POST with a String result; responses are only logged and
        // failures are not retried.
        HttpClient.newInstance().post(this, 0, locationUrl, map, new HttpListener<String>() {
            @Override
            protected void onSucceed(int what, String data) {
                MLogUtils.d(TAG, "upload " + data);
            }

            @Override
            protected void onFailed(int what, String message) {
                MLogUtils.d(TAG, "upload failed " + message);
            }

            @Override
            protected void onFinished(int what, String message) {
            }
        }, false, false, String.class);
    }

    @Override
    public void onDestroy() {
        if (locationManager != null) {
            // locationManager is null if onStartCommand never got past the intent check.
            locationManager.removeUpdates(listener);
        }
        handler.removeCallbacks(stopTask);
        // Sent on every stop, including the timeout and the permission-failure path.
        HandlerUtils.send(messenger, 54, null);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
