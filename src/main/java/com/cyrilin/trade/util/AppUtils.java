/*
 * Reads package information from PackageManager: whether a package is installed, and this app's
 * version code and name. Both version getters use getPackageInfo and map a failed lookup to a
 * fallback value instead of an exception.
 */
package com.cyrilin.trade.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppUtils {

    /**
     * 手机上是否安装了某应用
     */
    public static boolean checkApkExist(Context context, String packageName) {
        try {
            // Flags 0 asks only for the basic record; an installed package returns and a missing
            // one throws NameNotFoundException, which becomes false.
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * @return 版本号，读取失败返回 -1
     */
    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? -1 : info.versionCode;
    }

    /**
     * @return 版本名，读取失败返回 ""
     */
    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Looks up the app's own package, so the lookup would only fail if that package could
            // not be found; null then gives -1 or "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
