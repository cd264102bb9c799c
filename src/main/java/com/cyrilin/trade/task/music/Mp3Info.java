/*
 * Parcelable track that carries only a URL; MusicService receives a list of them in the
 * "music_list" extra.
 */
package com.cyrilin.trade.task.music;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一首歌: 只带播放地址
 */
public class Mp3Info implements Parcelable {

    private String url;

    public Mp3Info() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them; a new field must be added to both
     * at once.
     */
    protected Mp3Info(Parcel in) {
        url = in.readString();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable unmarshalling looks up a public static field named CREATOR, so it must keep this
     * name.
     */
    public static final Creator<Mp3Info> CREATOR = new Creator<Mp3Info>() {
        @Override
        public Mp3Info createFromParcel(Parcel in) {
            return new Mp3Info(in);
        }

        @Override
        public Mp3Info[] newArray(int size) {
            return new Mp3Info[size];
        }
    };
}
