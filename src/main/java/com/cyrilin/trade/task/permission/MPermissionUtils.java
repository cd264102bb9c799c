/*
 * Runtime-permission helper whose static state lasts across calls: one waiting listener per
 * request code, and the permissions denied in the latest result. requestPermissionsResult finds
 * which permissions are missing, then either calls back at once or stores the listener and asks
 * the system. BaseActivity forwards the system's answer to onRequestPermissionsResult, which
 * removes the listener and reports granted or denied. showTipsDialog then names the denied
 * permissions and offers the app's settings page.
 */
package com.cyrilin.trade.task.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 运行时权限：已有权限立即回调，否则申请，结果由 BaseActivity.onRequestPermissionsResult 转来
 */
public class MPermissionUtils {
    /**
     * Keyed by request code; a second request with the same code made before the first is answered
     * replaces the earlier listener.
     */
    private static final Map<Integer, OnPermissionListener> sListeners = new HashMap<>();
    //最近一次被拒绝的权限
    private static List<String> sDeniedPermissions = new ArrayList<>();

    public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions,
            OnPermissionListener listener) {
        List<String> needed = new ArrayList<>();
        // Before API 23 permissions are granted at install, so needed stays empty and the listener
        // is told "granted" at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    needed.add(permission);
                }
            }
        }
        if (needed.isEmpty()) {
            listener.onPermissionGranted();
        } else {
            sListeners.put(requestCode, listener);
            // Only the missing permissions are requested; for example, asking for camera and
            // storage with camera already granted requests storage alone.
            activity.requestPermissions(needed.toArray(new String[0]), requestCode);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // remove makes each listener fire at most once; codes with no listener are ignored.
        OnPermissionListener listener = sListeners.remove(requestCode);
        if (listener == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        // permissions and grantResults are parallel arrays, matched by index.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // Replaced on every delivered result, so the dialog shows only the latest request's
        // denials.
        sDeniedPermissions = denied;
        if (denied.isEmpty()) {
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied();
        }
    }

    /**
     * 提示被拒绝的权限（按 PermissionEnum 的中文名），可前往应用设置
     */
    public static void showTipsDialog(final Context context) {
        // LinkedHashSet drops repeated names and keeps the order of denial.
        Set<String> names = new LinkedHashSet<>();
        for (String permission : sDeniedPermissions) {
            PermissionEnum permissionEnum = PermissionEnum.onResultPermissions(permission);
            // Falls back to the raw permission string when PermissionEnum has no entry for it.
            names.add(permissionEnum != null ? permissionEnum.getName_cn() : permission);
        }
        new AlertDialog.Builder(context)
                .setTitle("提示信息")
                .setMessage("当前应用缺少" + TextUtils.join("、", names) + "权限，该功能暂时无法使用。如若需要，请前往设置中心授权。")
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens this app's system details page, where the user can grant
                        // permissions by hand.
                        context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + context.getPackageName())));
                    }
                })
                .show();
    }

    public interface OnPermissionListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }
}
