package com.cyrilin.trade.task.video;

import com.cyrilin.trade.task.image.ImageUploadTask;

/**
 * 扫码页从相册选一张图片识别：与上传图片同一个选择器（请求码 111，返回 "result"）
 */
public class QrCodeImageTask extends ImageUploadTask {
}
