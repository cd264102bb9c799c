// Stand-in for the maker's file chooser helpers (not served).
package com.xiaheng.afilechooser.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

public class FileUtils2 {
    public static Intent createGetContentIntent() {
        return new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
    }

    /** The file path behind a file or content uri, or null. */
    public static String getPath(Context context, Uri uri) {
        String scheme = uri == null ? null : uri.getScheme();
        if ("file".equalsIgnoreCase(scheme)) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(scheme)) {
            try (Cursor c = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
                if (c != null && c.moveToFirst()) {
                    int i = c.getColumnIndex("_data");
                    return i < 0 ? null : c.getString(i);
                }
            } catch (RuntimeException e) {
                return null;
            }
        }
        return null;
    }
}
