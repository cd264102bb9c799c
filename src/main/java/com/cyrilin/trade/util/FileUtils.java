/*
 * Small helpers for file paths and files that return false for null input where they check for it.
 */
package com.cyrilin.trade.util;

import java.io.File;

public class FileUtils {

    public static boolean isFile(String path) {
        return path != null && new File(path).isFile();
    }

    public static String getFileName(String path) {
        // With no separator, lastIndexOf returns -1, so the whole string is returned; "a/b.txt"
        // gives "b.txt". A null path throws.
        return path.substring(path.lastIndexOf(File.separator) + 1);
    }

    public static boolean deleteFile(File file) {
        return file != null && file.delete();
    }
}
