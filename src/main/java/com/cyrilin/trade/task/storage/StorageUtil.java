/*
 * Builds save paths under the app's files directory, in the subfolder "image", "video", "audio" or
 * "file" chosen from the file name's extension. getWritePath uses getFileDirectoryByDirType, which
 * creates the folder before returning it.
 */
package com.cyrilin.trade.task.storage;

import android.content.Context;

import com.cyrilin.trade.util.UIUtil;

import java.io.File;
import java.util.Locale;

/**
 * 应用的文件目录：按文件类型分为 image、video、audio、file 四个子目录
 */
public class StorageUtil {
    private static final String IMAGE = "jpg|jpeg|png|gif|bmp|webp";
    private static final String VIDEO = "mp4|3gp|avi|mkv|mov|wmv|flv|rmvb|webm";
    private static final String AUDIO = "mp3|amr|aac|wav|m4a|ogg";

    /**
     * @return 按扩展名选出的保存目录（已创建）
     */
    public static String getFileDirectoryByDirType(String fileName) {
        // The extension test runs in the order image, video, audio; "a.MP4" goes to "video", while
        // "a.mp4.tmp" ends in ".tmp" and falls through to "file".
        String type = isType(fileName, IMAGE) ? "image" : isType(fileName, VIDEO) ? "video"
                : isType(fileName, AUDIO) ? "audio" : "file";
        Context context = UIUtil.getContext();
        // External app storage can be null when it is not available, so internal files storage is
        // used instead.
        File root = context.getExternalFilesDir(null);
        File dir = new File(root != null ? root : context.getFilesDir(), type);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * @return 文件在其类型目录下的完整路径
     */
    public static String getWritePath(String fileName) {
        return new File(getFileDirectoryByDirType(fileName), fileName).getAbsolutePath();
    }

    /**
     * @return true 表示是可用的视频文件（按扩展名判断）
     */
    public static boolean isValidVideoFile(String path) {
        return isType(path, VIDEO);
    }

    private static boolean isType(String fileName, String extensions) {
        // The lowercase name must end in a dot followed by one of the listed extensions, and the
        // whole string must match. A null name throws here.
        return fileName.toLowerCase(Locale.US).matches(".*\\.(" + extensions + ")");
    }
}
