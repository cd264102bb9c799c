/*
 * Bitmap helpers: take a frame from a local video, encode a bitmap as PNG base64 text, and write a
 * bitmap to a file. Each returns null, "" or false for a missing bitmap or a failure instead of
 * throwing.
 */
package com.cyrilin.trade.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageUtils {

    /**
     * @return 视频的一帧作为缩略图，取不到返回 null
     */
    public static Bitmap getLocalVideoThumbnail(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // With no time argument the retriever chooses the frame itself; a bad path or format
            // throws RuntimeException, which becomes null.
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                // release runs on both paths to free the native retriever; the catch is there
                // because it is declared to throw IOException.
                retriever.release();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * @return PNG 编码的 base64，bitmap 为 null 时返回 ""
     */
    public static String bitmapToBase64String(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect; NO_WRAP keeps the base64 on a
        // single line.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static boolean save(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        if (bitmap == null) {
            return false;
        }
        // try-with-resources closes the stream on every path; a path that cannot be opened throws
        // IOException and returns false.
        try (OutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
