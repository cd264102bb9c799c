/*
 * Static bridge from page requests to Android features; it keeps no state between calls. Some
 * results come back later instead of as return values: activity results arrive under their request
 * codes, one-shot location fixes are broadcast to MyLocationReceiver, and continuous location
 * status comes as Messenger messages from KeepLocationService. Several methods cast to Activity or
 * start activities for a result, so callers must pass an Activity.
 */
package com.cyrilin.trade.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import com.cyrilin.trade.http.model.ContactPerson;
import com.cyrilin.trade.task.amap.KeepLocationService;
import com.cyrilin.trade.task.amap.MyLocationReceiver;
import com.cyrilin.trade.task.sys.ClipboardUtil;
import com.cyrilin.trade.task.x5webview.AndroidInterface;
import com.cyrilin.trade.ui.RequestCode;
import com.cyrilin.trade.util.FileUtils;
import com.xiaheng.afilechooser.FileChooserActivity2;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5 调用的原生功能
 */
public class TaskHelper {

    public static void xViewCopyTextToClipboard(Context context, String text) {
        ClipboardUtil.clipboardCopyText(context, text);
    }

    /**
     * 关闭应用的所有页面
     */
    public static void xViewExitApp(Context context, String type) {
        // The context must be an Activity, or the cast throws ClassCastException.
        final Activity activity = (Activity) context;
        // finishAffinity is posted to the UI thread so this method can be called from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Finishes this activity and every activity below it that shares its task
                // affinity.
                activity.finishAffinity();
            }
        });
    }

    public static void xViewJumpToBrowser(Activity activity, String url) {
        // The request code lets the caller's onActivityResult recognise the return from the
        // browser.
        activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(url)),
                AndroidInterface.REQUESTCODE_JUMP_TO_BROWSER);
    }

    /**
     * 原生文件选择器，type 为 MIME 过滤（如 image/*），结果为 "paths"
     */
    public static void xViewChooserFileType(Activity activity, String type, boolean multiple) {
        // multiple allows an effectively unlimited count (Integer.MAX_VALUE); otherwise exactly
        // one file. The result arrives under RequestCode.CHOOSE_FILE.
        openFileChooser(activity, type, multiple ? Integer.MAX_VALUE : 1, RequestCode.CHOOSE_FILE);
    }

    /**
     * Shared with ImageUploadTask. The selection is delivered to the caller's onActivityResult
     * under requestCode, so each caller uses its own code to tell results apart.
     */
    public static void openFileChooser(Activity activity, String type, int max, int requestCode) {
        Intent intent = new Intent(activity, FileChooserActivity2.class);
        intent.putExtra("type", type);
        intent.putExtra("max", max);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 把已下载的图片登记到系统相册，text 作为描述
     */
    public static void xViewSaveImageToGallery(Context context, String text, String filePath) {
        ContentValues values = new ContentValues();
        // Only the display name and description are set here; the row is created empty first and
        // then filled with the file's bytes.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, FileUtils.getFileName(filePath));
        values.put(MediaStore.Images.Media.DESCRIPTION, text);
        // insert returns the content Uri of the new image row that the copy below writes into.
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        //Android 10 起相册不再接受 _data 路径，把图片内容写入新条目
        try (InputStream in = new FileInputStream(filePath);
             OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            // Copies in 8 KB chunks; read returns -1 at end of file, which ends the loop.
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // A failed copy is only logged and is not reported to the caller; the inserted row
            // stays in the media store.
            e.printStackTrace();
        }
    }

    /**
     * @return 手机联系人（姓名、号码都相同的只保留一个）
     */
    public static List<ContactPerson> xViewGetAddressBook(Context context) {
        List<ContactPerson> list = new ArrayList<>();
        // The projection order matters: getString(0) below is the name and getString(1) is the
        // number.
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        // With no selection or sort order, every phone row comes back, one per number, so a
        // contact with two numbers yields two entries.
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection, null, null, null)) {
            // query can return null; the loop then never runs and an empty list is returned.
            while (cursor != null && cursor.moveToNext()) {
                String name = cursor.getString(0);
                String phone = cursor.getString(1);
                if (name == null || phone == null) {
                    continue;
                }
                ContactPerson person = new ContactPerson();
                person.setUserName(name);
                person.setPhoneNumber(phone);
                // contains relies on ContactPerson.equals, so duplicates are dropped only as far
                // as equals compares name and number. Each check scans the whole list.
                if (!list.contains(person)) {
                    list.add(person);
                }
            }
        }
        return list;
    }

    /**
     * 把微信、QQ、微博返回的用户信息统一成同一结构
     */
    public static String unifiedThirdLogin(String type, Map<String, String> map, JSONObject data) throws JSONException {
        // openid and access_token always come from map. The profile fields come from data, and
        // optString yields "" for a missing key.
        JSONObject user = new JSONObject();
        user.put("type", type);
        user.put("openid", map.get("openid"));
        user.put("access_token", map.get("access_token"));
        // Any type other than "qqLogin" or "weiboLogin" goes to default, which copies nickname,
        // headimgurl, sex and unionid from data under the same names.
        switch (type) {
            case "qqLogin":
                user.put("nickname", data.optString("nickname"));
                // The fallback figureurl_qq_1 is used only when figureurl_qq_2 is absent, not when
                // it is an empty string.
                user.put("headimgurl", data.optString("figureurl_qq_2", data.optString("figureurl_qq_1")));
                // The gender text is mapped to a number through sex(); for example, "女" gives 2
                // and any other value gives 0.
                user.put("sex", sex(data.optString("gender"), "男", "女"));
                break;
            case "weiboLogin":
                user.put("nickname", data.optString("screen_name"));
                user.put("headimgurl", data.optString("avatar_large", data.optString("profile_image_url")));
                user.put("sex", sex(data.optString("gender"), "m", "f"));
                break;
            default:
                user.put("nickname", data.optString("nickname"));
                user.put("headimgurl", data.optString("headimgurl"));
                // Here sex is copied as a number; optInt gives 0 when the key is missing or cannot
                // be converted.
                user.put("sex", data.optInt("sex"));
                user.put("unionid", data.optString("unionid"));
                break;
        }
        return user.toString();
    }

    //1 男，2 女，0 未知
    private static int sex(String gender, String male, String female) {
        // equals is called on the constants, so a null gender gives 0 instead of throwing. For
        // example, sex("m", "m", "f") returns 1.
        return male.equals(gender) ? 1 : female.equals(gender) ? 2 : 0;
    }

    /**
     * 单次定位，结果广播给 receiver（至页面关闭时注销）
     */
    @SuppressLint("MissingPermission")
    public static void xViewGetLocation(final Context context, MyLocationReceiver receiver) {
        // The receiver is registered before the request, so the broadcast cannot arrive before it
        // is listening.
        IntentFilter filter = new IntentFilter(MyLocationReceiver.ACTION);
        // The export flag exists from API 33; RECEIVER_NOT_EXPORTED stops other apps from
        // delivering this action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // One GPS fix, delivered on the main looper. The caller must hold location permission. If
        // no fix arrives, no broadcast is sent.
        manager.requestSingleUpdate(LocationManager.GPS_PROVIDER, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // setPackage limits the broadcast to this app, which matches the not-exported
                // registration; MyLocationReceiver reads the longitude and latitude extras.
                Intent intent = new Intent(MyLocationReceiver.ACTION).setPackage(context.getPackageName());
                intent.putExtra("longitude", location.getLongitude());
                intent.putExtra("latitude", location.getLatitude());
                context.sendBroadcast(intent);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        }, Looper.getMainLooper());
    }

    /**
     * 启动持续定位服务，状态通过 handler 通知页面
     */
    public static void xViewKeepLocation(Context context, long timeOut, long refreshTime, String locationUrl,
            String userToken, Handler handler) {
        // All settings travel as extras that KeepLocationService.onStartCommand reads; timeOut and
        // refreshTime are milliseconds there.
        Intent intent = new Intent(context, KeepLocationService.class);
        intent.putExtra("timeOut", timeOut);
        intent.putExtra("refreshTime", refreshTime);
        intent.putExtra("locationUrl", locationUrl);
        intent.putExtra("userToken", userToken);
        // The Messenger wraps handler so the service can post status messages back to the page:
        // what 44 when updates start and 54 when the service stops.
        intent.putExtra("messenger", new Messenger(handler));
        // Starting again while the service runs delivers a new intent, which replaces the settings
        // and restarts the timeout.
        context.startService(intent);
    }
}
