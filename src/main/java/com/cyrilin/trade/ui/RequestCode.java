/*
 * Integer request codes, 11 to 18, that tell apart which camera, picker or file chooser a returned
 * activity result belongs to.
 */
package com.cyrilin.trade.ui;

public class RequestCode {
    public static final int CAPTURE_VIDEO = 11;// 拍摄视频
    public static final int GET_LOCAL_VIDEO = 12;// 视频文件
    public static final int GET_LOCAL_FILE = 13;// 本地文件
    public static final int PICK_IMAGE = 14;// 头像
    public static final int PICKER_IMAGE_PREVIEW = 15;// 照片选择器及预览或者禁止预览图片
    public static final int PREVIEW_IMAGE_FROM_CAMERA = 16;// 预览图片从本地相机
    public static final int GET_LOCAL_IMAGE = 17;// 设计图选择文件
    public static final int CHOOSE_FILE = 18;// 原生文件/图片选择器
}
