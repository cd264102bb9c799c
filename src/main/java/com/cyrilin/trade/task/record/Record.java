/*
 * Holds a recording's length in seconds, its file path and a played flag, each written through its
 * own setter and never read inside this class.
 */
package com.cyrilin.trade.task.record;

/**
 * 一段录音
 */
public class Record {

    private int second;
    private String path;
    private boolean played;

    public void setSecond(int second) {
        this.second = second;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPlayed(boolean played) {
        this.played = played;
    }
}
