/*
 * Immutable longitude/latitude pair. It is Serializable, so it can travel in an Intent or Bundle.
 */
package com.cyrilin.trade.task.amap;

import java.io.Serializable;

/**
 * 经纬度（导航起点/终点）
 */
public class MapInfo implements Serializable {
    private final double longitude;
    private final double latitude;

    /**
     * Longitude comes first; swapping the arguments silently moves the point.
     */
    public MapInfo(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }
}
