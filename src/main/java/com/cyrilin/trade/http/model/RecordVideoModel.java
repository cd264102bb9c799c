/*
 * Carries a recorded video's file path, an image path and a base64 image.
 */
package com.cyrilin.trade.http.model;

/**
 * 保存视频路径
 */
public class RecordVideoModel {
    public String file_path_image;
    public String file_path_video;

    public String imagebase64;
}
