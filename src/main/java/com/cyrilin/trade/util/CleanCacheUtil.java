/*
 * Measures a directory tree in bytes for display and empties the app cache directory. Both walk
 * the tree recursively using listFiles.
 */
package com.cyrilin.trade.util;

import android.content.Context;

import java.io.File;
import java.util.Locale;

public class CleanCacheUtil {

    /**
     * 清空应用缓存目录（保留目录本身）
     */
    public static void cleanFiles(Context context) {
        deleteContents(context.getCacheDir());
    }

    /**
     * @return 目录大小的文字，如 "0B"、"1.50KB"、"2.00MB"
     */
    public static String getCacheSize(File dir) {
        double size = getFolderSize(dir);
        String[] units = {"B", "KB", "MB", "GB"};
        int unit = 0;
        // Divides by 1024 until the value drops below 1024 or the largest unit is reached: 1536
        // gives "1.50KB", 1023 gives "1023B", and 5 TB gives "5120.00GB".
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return unit == 0 ? (long) size + "B" : String.format(Locale.US, "%.2f%s", size, units[unit]);
    }

    private static long getFolderSize(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            // listFiles returns null for a plain file or an unreadable directory; a file counts
            // its length and anything else counts 0.
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            size += getFolderSize(child);
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children are emptied before they are deleted, because a directory can only be
                // deleted once it is empty. The top directory itself stays.
                deleteContents(child);
                child.delete();
            }
        }
    }
}
