package com.cyrilin.trade.task.image;

import android.app.Activity;

import com.cyrilin.trade.task.TaskHelper;

/**
 * 打开图片选择器，结果以请求码 111、"result"（路径列表）返回
 */
public class ImageUploadTask {
    public static final int REQUEST_CODE = 111;

    public void openCameraPhoto(Activity activity) {
        // A single pick is a maximum count of one.
        openCameraPhotos(activity, 1);
    }

    public void openCameraPhotos(Activity activity, int maxNumber) {
        TaskHelper.openFileChooser(activity, "image/*", maxNumber, REQUEST_CODE);
    }
}
