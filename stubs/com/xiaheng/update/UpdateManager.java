// Stand-in for the maker's update library (not served): offers a newer version; the browser fetches the APK.
package com.xiaheng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.*;
import java.util.Scanner;

public class UpdateManager {
    private final Context context;
    private String url;
    private String postData = "";
    private boolean manual;
    private int notifyId;

    private UpdateManager(Context context) {
        this.context = context;
    }

    public static UpdateManager create(Context context) {
        return new UpdateManager(context);
    }

    public UpdateManager setUrl(String url) {
        this.url = url;
        return this;
    }

    public UpdateManager setPostData(String postData) {
        this.postData = postData;
        return this;
    }

    public UpdateManager setManual(boolean manual) {
        this.manual = manual;
        return this;
    }

    public UpdateManager setNotifyId(int notifyId) {
        this.notifyId = notifyId;
        return this;
    }

    public void check() {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                c.setConnectTimeout(15000);
                c.setReadTimeout(30000);
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(postData.getBytes("UTF-8"));
                }
                JSONObject j = new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
                boolean newer = j.getInt("versionCode")
                        > context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                main.post(() -> offer(j, newer));
            } catch (Exception e) {
                main.post(() -> toast("检查更新失败"));
            }
        }).start();
    }

    private void offer(JSONObject j, boolean newer) {
        if (!newer) {
            toast("已是最新版本");
            return;
        }
        Uri apk = Uri.parse(j.optString("url"));
        new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + j.optString("versionName"))
                .setMessage(j.optString("content"))
                .setPositiveButton("立即更新", (d, w) -> context.startActivity(new Intent(Intent.ACTION_VIEW, apk)))
                .setNegativeButton("以后再说", null)
                .show();
    }

    private void toast(String text) {
        if (manual) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
