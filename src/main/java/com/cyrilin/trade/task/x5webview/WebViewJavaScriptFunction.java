/*
 * Exposes native phone features to H5 pages in an AgentWeb WebView, taking one JSON string per
 * JavaScript call. Each @JavascriptInterface method parses its input with parseJsData, checks that
 * the required keys are present, and then either calls a helper directly or first requests runtime
 * permissions. parseJsData records the page's "callback" name in the static sMapJsName, keyed by
 * the bridge method name. Later asynchronous results (activity results, handler messages, upload,
 * compression and recording listeners) look that name up and reply through AndroidInterface with a
 * putReturnJsData envelope. The host activity must forward onActivityResult and call onDestroy, so
 * that picker results reach the page and the location receiver and music service are released.
 */
package com.cyrilin.trade.task.x5webview;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.hss01248.dialog.StyledDialog;
import com.just.agentwebX5.AgentWeb;
import com.cyrilin.trade.CommonActivity;
import com.cyrilin.trade.R;
import com.cyrilin.trade.common.AppConfig;
import com.cyrilin.trade.http.model.RecordVideoModel;
import com.cyrilin.trade.http.net.HttpClient;
import com.cyrilin.trade.task.TaskHelper;
import com.cyrilin.trade.task.amap.KeepLocationService;
import com.cyrilin.trade.task.amap.MapInfo;
import com.cyrilin.trade.task.amap.MyLocationReceiver;
import com.cyrilin.trade.task.amap.util.TTSController;
import com.cyrilin.trade.task.image.CovertFileThread;
import com.cyrilin.trade.task.image.ImageUploadTask;
import com.cyrilin.trade.task.jpush.TagAliasOperatorHelper;
import com.cyrilin.trade.task.lianlianpay.LianLianPay;
import com.cyrilin.trade.task.music.Mp3Info;
import com.cyrilin.trade.task.music.MusicService;
import com.cyrilin.trade.task.permission.MPermissionUtils;
import com.cyrilin.trade.task.record.Record;
import com.cyrilin.trade.task.record.manager.AudioRecordButton;
import com.cyrilin.trade.task.storage.StorageUtil;
import com.cyrilin.trade.task.update.UpdateTask;
import com.cyrilin.trade.task.video.VideoMessageHelper;
import com.cyrilin.trade.ui.RequestCode;
import com.cyrilin.trade.ui.activity.DrivingNavigationActivity;
import com.cyrilin.trade.ui.activity.QRCodeActivity;
import com.cyrilin.trade.ui.activity.RidingNavigationActivity;
import com.cyrilin.trade.ui.activity.WalkingNavigationActivity;
import com.cyrilin.trade.util.AppUtils;
import com.cyrilin.trade.util.CleanCacheUtil;
import com.cyrilin.trade.util.FileUtils;
import com.cyrilin.trade.util.HandlerUtils;
import com.cyrilin.trade.util.ImageUtils;
import com.cyrilin.trade.util.JsonUtil;
import com.cyrilin.trade.util.MLogUtils;
import com.cyrilin.trade.util.StringUtils;
import com.cyrilin.trade.util.ToastUtil;
import com.cyrilin.trade.util.UIUtil;
import com.lishide.nohttputils.nohttp.HttpListener;
import com.xiaheng.sdk.api.XviewApi;
import com.xiaheng.sdk.api.XviewCallBackApi;
import com.xiaheng.sdk.api.XviewSocialApi;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;

/**
 * WebView和Android交互  js 方法实现类
 */
public class WebViewJavaScriptFunction implements HandlerUtils.OnReceiveMessageListener {
    /**
     * Maps a bridge method name to the JS callback name most recently supplied for it. The map is
     * static, so it is shared by every instance, and a later call overwrites an earlier one.
     * Entries are never removed, so get returns a stale name from an older call, or null if the
     * page never sent "callback" for that method.
     */
    protected static Map<String, String> sMapJsName = new HashMap<>();
    /**
     * The URL last handed to MusicService. playAudio compares it with the incoming URL to decide
     * between controlling current playback and restarting the service. A non-play/pause state
     * resets it to "".
     */
    private String musicUrl = "";//当前播放的url
    /**
     * Mirrors the service's play state. It is written by playAudio's stop branch and by handler
     * message 3, and lets play and pause broadcasts be skipped when the state already matches.
     */
    private boolean mIsPlaying=false;
    /**
     * 响应JS的回调
     */
    protected XviewCallBackApi.CallBackJSData mCallBackJSData;
    /**
     * Assigned afresh on every xViewLoginSharePay call and stays null until the first one.
     * onActivityResult forwards results only to the latest instance.
     */
    protected XviewSocialApi mSocialApi;
    /**
     * agent
     */
    protected AgentWeb agent;
    /**
     * Cast to Activity by most permission, navigation and picker paths, so those paths need an
     * Activity here.
     */
    protected Context context;
    /**
     * Runs posted work (uploads, the record dialog) and receives messages from the navigation
     * activities, the keep-location service and, wrapped in a Messenger, MusicService. All of
     * these land in handlerMessage.
     */
    protected HandlerUtils.HandlerHolder handlerHolder;
    /**
     * js 调 android 方法 ， android调js方法 接口
     */
    protected AndroidInterface mAndroidInterface;

    /**
     * 获取位置receiver
     */
    protected MyLocationReceiver myLocationReceiver;
    /**
     * 音乐列表
     */
    private List<Mp3Info> mMusic_list;
    /**
     * Created lazily by videoHelper(). onVideoPicked sets it back to null after a large-enough
     * video is reported, so the next recording builds a new helper.
     */
    protected VideoMessageHelper videoMessageHelper;// 用于第三方调用选择视频


    /**
     * Keeps the JS callback object so XviewApi can report social login, share and pay results to
     * the page.
     */
    public WebViewJavaScriptFunction(AgentWeb agentWeb, Context context, AndroidInterface androidInterface, XviewCallBackApi.CallBackJSData callBackJSData) {
        agent = agentWeb;
        this.context = context;
        mAndroidInterface = androidInterface;
        mCallBackJSData = callBackJSData;
        handlerHolder = new HandlerUtils.HandlerHolder(this);
    }

    /**
     * Leaves mCallBackJSData null, so XviewApi created by xViewLoginSharePay receives null as its
     * callback.
     */
    public WebViewJavaScriptFunction(AgentWeb agentWeb, Context context, AndroidInterface androidInterface) {
        agent = agentWeb;
        this.context = context;
        mAndroidInterface = androidInterface;
        handlerHolder = new HandlerUtils.HandlerHolder(this);
    }

    /**
     * 封装成给H5的前端返回数据
     *
     * @param code    状态  0正常 -1错误
     * @param data    data数据
     * @param message 返回信息提示
     */
    public static String putReturnJsData(String code, String data, String message) {
        // Example: data "[1,2]" gives {"data":[1,2],"code":"0","message":"success"}. Data "play"
        // is not JSON, so the object parse throws and data is stored as the plain string. data
        // must be non-null, because startsWith is called on it before any parse.
        JSONObject JsDataObject = new JSONObject();
        try {
            if (data.startsWith("[")) {//有两种可能
                JSONArray jsonArray = new JSONArray(data);
                JsDataObject.put("data", jsonArray);
            } else {
                JSONObject jsonObject = new JSONObject(data);
                JsDataObject.put("data", jsonObject);
            }
        } catch (JSONException e) {
            // Fallback path: keeps the raw text as a string value, so the page still gets a
            // well-formed envelope.
            try {
                JsDataObject.put("data", data);
            } catch (JSONException ex) {
                ex.printStackTrace();
                return "{ }";
            }
        }
        // code and message are added after data in every case. "{ }" is returned only if a put
        // fails.
        try {
            JsDataObject.put("code", code);
            JsDataObject.put("message", message);
            return String.valueOf(JsDataObject);
        } catch (JSONException e) {
            e.printStackTrace();
            return "{ }";
        }
    }

    /**
     * 解析js传入的json数据，并保存callback对应的js方法名
     *
     * @param jsonData   js传入的json数据
     * @param jsFunction js交互 的方法名
     * @return 解析后的JSONObject，解析失败返回空的JSONObject
     */
    protected JSONObject parseJsData(String jsonData, String jsFunction) {
        // Catches Exception, not only JSONException, so null or malformed input also ends in an
        // empty object. The caller's optString checks then read "" and usually call
        // jsDataException a second time.
        JSONObject object;
        try {
            object = new JSONObject(jsonData);
            if (!TextUtils.isEmpty(object.optString("callback"))) {
                //保存js回调方法名
                synchronized (sMapJsName) {
                    // Writes are locked because bridge methods run on a WebView thread, while
                    // reads happen from handler and listener threads.
                    sMapJsName.put(jsFunction, object.optString("callback"));
                }
            }
        } catch (Exception e) {
            jsDataException(jsonData + e.getMessage(), jsFunction);
            object = new JSONObject();
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 提示js传参异常
     *
     * @param jsData
     * @param jsFunction
     */
    protected void jsDataException(String jsData, String jsFunction) {
        // Toasts only when mAndroidInterface is set. The text carries the method name and the raw
        // data, plus the parse error when it comes from parseJsData.
        if (mAndroidInterface != null) {
            ToastUtil.show("xviewException" + jsFunction + " 数据异常 data = " + jsData);
        }
    }

    /**
     * 回调 js
     *
     * @param jsName js
     * @param data   数据
     */
    protected void callBackJsByAndroid(String jsName, String data) {
        // Forwards to mAndroidInterface without touching jsName, so a null name from
        // sMapJsName.get is passed through unchanged.
        if (agent != null) {
            mAndroidInterface.callBackJsByAndroid(jsName, data);
        }
    }

    /**
     * Every result is fanned out to all handlers. Each handler filters on its own request code, so
     * only the matching one acts.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mSocialApi != null) {
            mSocialApi.onActivityResult(requestCode, resultCode, data);
        }
        photoChoose(requestCode, resultCode, data);
        onVideoResult(requestCode, resultCode, data);
        onFileResult(requestCode, resultCode, data);
        onQrCodeResult(requestCode, resultCode, data);
    }

    /**
     * 二维码扫描结果回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    private void onQrCodeResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == QRCodeActivity.Qr_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            // Replies with the raw scanned text, not a putReturnJsData envelope, to the callback
            // stored by xviewScanBarcode.
            callBackJsByAndroid(sMapJsName.get("xviewScanBarcode"), data.getStringExtra(QRCodeActivity.qr_result));
        }
    }

    private void onFileResult(int requestCode, int resultCode, Intent data) {
        // Only logs the chosen paths. resultCode is not checked and nothing is sent to JavaScript.
        if (requestCode == RequestCode.CHOOSE_FILE && data != null) {
            ArrayList<File> files = (ArrayList<File>) data.getSerializableExtra("paths");
            for (File file : files) {
                MLogUtils.d("file", file.getAbsolutePath());
            }
        }
    }

    /**
     * 相关 图片回调
     *
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        data
     */
    private void photoChoose(int requestCode, int resultCode, Intent data) {
        // The "result" extra holds the picked or captured image paths. They are compressed and
        // uploaded before the page hears back.
        if (requestCode == ImageUploadTask.REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            List<String> pathList = data.getStringArrayListExtra("result");
            compressImage(pathList);
        }
    }


    private void onVideoResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked here; the Intent, possibly null, goes straight to the video
        // helper, which is created on demand.
        switch (requestCode) {
            case RequestCode.CAPTURE_VIDEO://拍摄视频
                videoHelper().onCaptureVideoResult(data);
                break;
            case RequestCode.GET_LOCAL_VIDEO://选择本地视频
                videoHelper().onGetLocalVideoResult(data);
                break;
            default:
                break;
        }
    }

    /**
     * Nulling the receiver after unregistering means a second onDestroy skips it. MusicService is
     * stopped unconditionally, while KeepLocationService is stopped only by xviewStopKeepLocation.
     */
    public void onDestroy() {
        if (myLocationReceiver != null) {
            context.unregisterReceiver(myLocationReceiver);
            myLocationReceiver = null;
        }
        Intent intent = new Intent(context, MusicService.class);
        context.stopService(intent);
    }

    @JavascriptInterface
    public void xviewLoginPayShare(String jsData) {
        JSONObject jsonObject = parseJsData(jsData, "xviewLoginPayShare");
        // Any one of data, callback or type being non-empty lets the call through. optJSONObject
        // returns null when "data" is missing or not an object, and that null is passed on.
        if (!TextUtils.isEmpty(jsonObject.optString("data")) || !TextUtils.isEmpty(jsonObject.optString("callback")) || !TextUtils.isEmpty(jsonObject.optString("type"))) {
            xViewLoginSharePay(jsonObject.optString("callback"), jsonObject.optString("type"), jsonObject.optJSONObject("data"));
        } else {
            jsDataException(jsData, "xviewLoginPayShare");
        }
    }

    @JavascriptInterface
    public void xviewSetJPushAlias(String jsData) {
        JSONObject jsonObject = parseJsData(jsData, "xviewSetJPushAlias");
        // The alias must be non-empty. The alias action runs with no callback or result sent to
        // the page.
        if (!TextUtils.isEmpty(jsonObject.optString("alias"))) {
            xViewSetJPushAlias(jsonObject.optString("alias"));
        } else {
            jsDataException(jsData, "xviewSetJPushAlias");
        }
    }

    @JavascriptInterface
    public void xviewCancelJPushAlias() {
        // Takes no JSON, so no callback is recorded for this method.
        xViewCancelJPushAlias();
    }

    @JavascriptInterface
    public void xviewPushQQ(String jsData) {
        JSONObject jsonObject = parseJsData(jsData, "xviewPushQQ");
        // The QQ number is inserted unchanged into the chat URI built in xViewJumpQQChat.
        if (!TextUtils.isEmpty(jsonObject.optString("qq"))) {
            xViewJumpQQChat(jsonObject.optString("qq"));
        } else {
            jsDataException(jsData, "xviewPushQQ");
        }
    }

    @JavascriptInterface
    public void xviewSaveImageToGallery(String jsData) {
        JSONObject jsonObject = parseJsData(jsData, "xviewSaveImageToGallery");
        // Only url is required; an empty "text" is passed through to the gallery save.
        if (!TextUtils.isEmpty(jsonObject.optString("url"))) {
            xViewSaveImageToGallery(jsonObject.optString("url"), jsonObject.optString("text"));
        } else {
            jsDataException(jsData, "xviewSaveImageToGallery");
        }
    }

    @JavascriptInterface
    public void xviewTextToClipboard(String jsData) {
        JSONObject jsonObject = parseJsData(jsData, "xviewTextToClipboard");
        if (!TextUtils.isEmpty(jsonObject.optString("text"))) {
            // Copies synchronously, with no reply to the page.
            TaskHelper.xViewCopyTextToClipboard(context, jsonObject.optString("text"));
        } else {
            jsDataException(jsData, "xviewTextToClipboard");
        }
    }

    @JavascriptInterface
    public void xviewLocation(String jsData) {
        JSONObject jsonObject = parseJsData(jsData, "xviewLocation");
        // The callback is required, and that name is bound into the new MyLocationReceiver, which
        // replies on its own.
        if (!TextUtils.isEmpty(jsonObject.optString("callback"))) {
            xViewGetLocation(jsonObject.optString("callback"));
        } else {
            jsDataException(jsData, "xviewLocation");
        }
    }

    /**
     * 结束持续定位
     */
    @JavascriptInterface
    public void xviewStopKeepLocation() {
        // Stops the service started by xViewKeepGetLocation. Handler message 54 is the "closed"
        // reply to the page.
        Intent intent = new Intent(context, KeepLocationService.class);
        context.stopService(intent);
    }

    @JavascriptInterface
    public void xviewNavigation(String jsData) {
        JSONObject jsonObject = parseJsData(jsData, "xviewNavigation");
        if (!TextUtils.isEmpty(jsonObject.optString("type"))) {
            String type = jsonObject.optString("type");
            // optString turns a nested object into its JSON text, which
            // navigationDrivingAndRidingAndWalking parses again. A missing "data" gives "", which
            // makes that parse fail and only log.
            String data = jsonObject.optString("data");
            navigationDrivingAndRidingAndWalking(type, data);
        } else {
            jsDataException(jsData, "xviewNavigation");
        }
    }

    @JavascriptInterface
    public void xviewOpenKeepLocation(String jsData) {
        JSONObject jsonObject = parseJsData(jsData, "xviewOpenKeepLocation");
        // Needs a callback plus the four keys checked by StringUtils.isEmptyJSONObjectKey. The
        // 20000 and 2000 fallbacks apply only when a value cannot be read as a number.
        if (!TextUtils.isEmpty(jsonObject.optString("callback")) && !StringUtils.isEmptyJSONObjectKey(jsonObject, "timeOut", "refreshTime", "locationUrl", "userToken")) {
            long timeOut = jsonObject.optLong("timeOut", 20000);
            long refreshTime = jsonObject.optLong("refreshTime", 2000);
            String locationUrl = jsonObject.optString("locationUrl");
            String userToken = jsonObject.optString("userToken");
            xViewKeepGetLocation(timeOut, refreshTime, locationUrl, userToken);
        } else {
            jsDataException(jsData, "xviewOpenKeepLocation");
        }
    }

    @JavascriptInterface
    public void xviewCleanCache() {
        CleanCacheUtil.cleanFiles(context);
        ToastUtil.show("缓存清除成功");
    }

    @JavascriptInterface
    public void xviewGetAppCache(String jsData) {
        // The callback must be present, since xViewGetAppCache replies to the name just stored
        // under "xviewGetAppCache".
        if (!TextUtils.isEmpty(parseJsData(jsData, "xviewGetAppCache").optString("callback"))) {
            xViewGetAppCache();
        } else {
            jsDataException(jsData, "xviewGetAppCache");
        }
    }

    @JavascriptInterface
    public void xviewAppVersion(String jsData) {
        // The same pattern as the cache call: the version reply goes to the callback stored under
        // "xviewAppVersion".
        if (!TextUtils.isEmpty(parseJsData(jsData, "xviewAppVersion").optString("callback"))) {
            xViewAppVersion();
        } else {
            jsDataException(jsData, "xviewAppVersion");
        }
    }

    @JavascriptInterface
    public void xviewCallPhone(String jsData) {
        JSONObject jsonObject = parseJsData(jsData, "xviewCallPhone");
        // tel must be non-empty; it goes into a "tel:" URI after the permission is granted.
        if (!TextUtils.isEmpty(jsonObject.optString("tel"))) {
            xViewCallPhone(jsonObject.optString("tel"));
        } else {
            jsDataException(jsData, "xviewCallPhone");
        }
    }

    @JavascriptInterface
    public void xviewGetAddressBook(String jsData) {
        // Parsed only to record the callback. The contact read proceeds even when parsing fails,
        // so the reply can go to an older callback or to null.
        parseJsData(jsData, "xviewGetAddressBook");
        xViewGetContact();
    }

    @JavascriptInterface
    public void xviewExitApp(String jsData) {
        JSONObject jsonObject = parseJsData(jsData, "xviewExitApp");
        // type is not validated and is "" when missing; TaskHelper decides what each value does.
        TaskHelper.xViewExitApp(context, jsonObject.optString("type"));
    }

    @JavascriptInterface
    public void xviewUploadImage(String jsData) {
        JSONObject jsonObject = parseJsData(jsData, "xviewUploadImage");
        // maxnumber must be present as text. optInt falls back to 1 when it is not numeric: "3"
        // selects up to three photos, "abc" takes a single photo.
        if (!TextUtils.isEmpty(jsonObject.optString("maxnumber"))) {
            xViewUploadImage(jsonObject.optInt("maxnumber", 1));
        } else {
            jsDataException(jsData, "xviewUploadImage");
        }
    }

    @JavascriptInterface
    public void xviewPushWeb(String jsData) {
        JSONObject jsonObject = parseJsData(jsData, "xviewPushWeb");
        // Either key is enough, but xViewJumpHtml5Page acts only on type "Web" or "App" and
        // ignores anything else without replying.
        if (!TextUtils.isEmpty(jsonObject.optString("type")) || !TextUtils.isEmpty(jsonObject.optString("url"))) {
            xViewJumpHtml5Page(jsonObject.optString("type"), jsonObject.optString("url"));
        } else {
            jsDataException(jsData, "xviewPushWeb");
        }
    }

    @JavascriptInterface
    public void xviewUpdateApp(String jsData) {
        JSONObject jsonObject = parseJsData(jsData, "xviewUpdateApp");
        if (!TextUtils.isEmpty(jsonObject.optString("url"))) {
            xViewUpdateApp(jsonObject.optString("url"), jsonObject);
        } else {
            jsDataException(jsData, "xviewUpdateApp");
        }
    }

    @JavascriptInterface
    public void chooserFile(String type) {
        // Receives a raw type string rather than JSON, so no callback is recorded. Picked files
        // come back through onFileResult.
        TaskHelper.xViewChooserFileType((Activity) context, type, false);
    }

    @JavascriptInterface
    public void xviewScanBarcode(final String jsData) {
        JSONObject jsonObject = parseJsData(jsData, "xviewScanBarcode");
        if (!TextUtils.isEmpty(jsonObject.optString("callback"))) {
            xViewScanBarcode(jsonObject.optString("callback"));
        } else {
            jsDataException(jsData, "xviewScanBarcode");
        }
    }

    @JavascriptInterface
    public void xviewRecordVideo(final String jsData) { //手机录制视频
        JSONObject jsonObject = parseJsData(jsData, "xviewRecordVideo");
        if (!TextUtils.isEmpty(jsonObject.optString("time"))) {
            // Clamps the length to 3..30 seconds, otherwise using 10: "2" or "45" become 10, and a
            // non-numeric value also becomes 10 through optInt's fallback.
            int time = jsonObject.optInt("time", 10);
            if (time < 3 || time > 30) {
                time = 10;
            }
            // Passes an empty callback; the video result is sent to the name stored under
            // "xviewRecordVideo" instead.
            xViewRecordVideo("", time);
        } else {
            jsDataException(jsData, "xviewRecordVideo");
        }
    }

    @JavascriptInterface
    public void xviewRecordAudio(final String jsData) {
        JSONObject jsonObject = parseJsData(jsData, "xviewRecordAudio");
        if (!TextUtils.isEmpty(jsonObject.optString("time"))) {
            // Not range-checked; a non-numeric value falls back to 60 seconds as the maximum
            // recording time.
            int time = jsonObject.optInt("time", 60);
            xViewRecordAudio(time);
        } else {
            jsDataException(jsData, "xviewRecordAudio");
        }
    }

    private void navigationDrivingAndRidingAndWalking(String type, String data) {
        try {
            // A JSONException here is only logged, so the page gets no reply for malformed "data".
            JSONObject jsonObject = new JSONObject(data);
            //驾车和骑行和步行去导航
            if (!StringUtils.isEmptyJSONObjectKey(jsonObject, "ttsAppId", "startLongitude", "startLatitude", "endLongitude", "endLatitude")) {
                // The static appId is set before the activity starts, so the navigation screen's
                // TTSController sees the page-supplied id.
                TTSController.appId = jsonObject.optString("ttsAppId");
                MapInfo start = new MapInfo(jsonObject.optDouble("startLongitude"), jsonObject.optDouble("startLatitude"));
                MapInfo end = new MapInfo(jsonObject.optDouble("endLongitude"), jsonObject.optDouble("endLatitude"));
                // The navigation activities receive handlerHolder so they can post messages 55 and
                // -55. An unknown type starts nothing and sends no reply.
                switch (type) {
                    case "walking":
                        WalkingNavigationActivity.startActivity((Activity) context, start, end, handlerHolder);
                        break;
                    case "riding":
                        RidingNavigationActivity.startActivity((Activity) context, start, end, handlerHolder);
                        break;
                    case "driving":
                        DrivingNavigationActivity.startActivity((Activity) context, start, end, handlerHolder);
                        break;
                }
            } else {
                jsDataException(data, "xviewNavigation");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 启动服务 播放音乐
     */
    private void startMusicService() {
        // The list is reused or created and then refilled, so it always holds exactly one track
        // for the current musicUrl. That is why position 0 is passed.
        if (mMusic_list != null && mMusic_list.size() > 0) {
            mMusic_list.clear();
        } else {
            mMusic_list = new ArrayList<>();
        }
        Mp3Info mp3Info = new Mp3Info();
        mp3Info.setUrl(musicUrl);
        mMusic_list.add(mp3Info);
        Intent musicService = new Intent();
        musicService.setClass(context, MusicService.class);
        musicService.putParcelableArrayListExtra("music_list", (ArrayList<? extends Parcelable>) mMusic_list);
        // The Messenger wraps handlerHolder so the service can post play-state (3) and item (4)
        // messages back to handlerMessage.
        Messenger messenger = new Messenger(handlerHolder);
        musicService.putExtra("messenger", messenger);
        musicService.putExtra("music_current_position", 0);
        context.startService(musicService);
    }

    /**
     * 发送广播动作
     *
     * @param action   动作 常量
     * @param position position
     */
    private void sendBroadcastMusicAction(String action, int position) {
        // An implicit broadcast matched by action only. Every caller in this class passes position
        // 0.
        Intent intent = new Intent();
        intent.putExtra("position", position);
        intent.setAction(action);
        context.sendBroadcast(intent);

    }

    @JavascriptInterface
    public void xviewPlayAudio(final String jsData) {
        JSONObject jsonObject = parseJsData(jsData, "xviewPlayAudio");
        // Both state and url are required before playAudio runs.
        if (!TextUtils.isEmpty(jsonObject.optString("state")) && !TextUtils.isEmpty(jsonObject.optString("url"))) {
            playAudio(jsonObject);
        } else {
            jsDataException(jsData, "xviewPlayAudio");
        }
    }

    private void playAudio(JSONObject jsonObject) {
        MLogUtils.d("xviewPlayAudio", jsonObject.toString());
        String mp3Url = jsonObject.optString("url");
        String musicState = jsonObject.optString("state");
        // Example: playing URL A on first call starts the service. A later "pause" for A with
        // mIsPlaying true sends pause. "play" while already playing sends nothing. Any other
        // state, such as "stop", clears musicUrl, so the next call for A restarts the service.
        if (musicUrl.equals(mp3Url)) {
            //暂停
            switch (musicState) {
                case "play":
                    if (!mIsPlaying) {
                        sendBroadcastMusicAction("com.example.musicplayer.play",0);
                    }
                    break;
                case "pause":
                    if (mIsPlaying) {
                        sendBroadcastMusicAction("com.example.musicplayer.pause",0);
                    }
                    break;
                default:
                    musicUrl = "";
                    mIsPlaying = false;
                    sendBroadcastMusicAction("com.example.musicplayer.stop",0);
            }
        } else {
            // With a new URL, state is ignored: even "pause" starts the service with the new
            // track.
            musicUrl = mp3Url;
            startMusicService();
        }
    }

    /**
     * 上传文件
     *
     * @param jsData jsData
     */
    @JavascriptInterface
    public void xviewUploadFile(final String jsData) {
        final JSONObject jsonObject = parseJsData(jsData, "xviewUploadFile");
        // callback and url must be present. If file_path is missing, optJSONArray returns null and
        // the loop throws, which the catch reports as code -1.
        if (!StringUtils.isEmptyJSONObjectKey(jsonObject, "callback", "url")) {
            final String url = jsonObject.optString("url");
            //file_path: ["", "", "", ...]
            JSONArray jsonArray = jsonObject.optJSONArray("file_path");
            try {
                //只上传到本站，且只传应用自己目录里的文件
                if (!Uri.parse(url).getHost().equalsIgnoreCase(Uri.parse(AppConfig.WWW_URL).getHost())) {
                    throw new IOException("url " + url);
                }
                // The upload map starts from every top-level key of the original JSON, so
                // callback, url and file_path are sent as parameters alongside the file entries.
                Map<String, Object> map = JsonUtil.parseJson2Map(jsData);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // The canonical form resolves ".." and symbolic links. Each file must then sit
                    // directly inside the directory StorageUtil picks for its own name; otherwise
                    // the whole upload is rejected before anything is sent.
                    File file = new File(jsonArray.optString(i)).getCanonicalFile();
                    if (!file.getParent().equals(new File(StorageUtil.getFileDirectoryByDirType(file.getName())).getCanonicalPath())) {
                        throw new IOException("file_path " + file);
                    }
                    // Files are keyed file0, file1, … in array order.
                    map.put("file" + i, file);
                }
                // The upload starts on the handler's thread rather than the bridge thread that
                // called this method.
                handlerHolder.post(new Runnable() {
                    @Override
                    public void run() {
                        uploadFile(url, map, jsonObject.optString("callback"));
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                // Any validation or path error replies to the page immediately with code -1 and
                // the exception message.
                callBackJsByAndroid(jsonObject.optString("callback"), putReturnJsData("-1", "", e.getMessage()));
            }
        } else {
            jsDataException(jsData, "xviewUploadFile");
        }
    }

    private void uploadFile(String url, Map<String, Object> map, final String jsName) {
        // A success body is wrapped with code 0, which puts JSON responses in as objects and
        // anything else as a string. Failures send code -1 with the listener's message.
        HttpClient.newInstance().uploadFile(context, 1, url, map, String.class, new HttpListener<String>() {
            @Override
            protected void onSucceed(int what, String data) {
                //请求成功返回数据
                callBackJsByAndroid(jsName, putReturnJsData("0", data, "success"));
            }

            @Override
            protected void onFailed(int what, String message) {
                callBackJsByAndroid(jsName, putReturnJsData("-1", "", message));
            }

            @Override
            protected void onFinished(int what, String message) {
            }
        });
    }

    /**
     * 登录、分享、支付
     *
     * @param jsName   回调 js 方法名
     * @param type     区分 分享登录支付
     * @param jsonData json 数据
     */
    private void xViewLoginSharePay(final String jsName, final String type, JSONObject jsonData) {
        //data解析成map
        Map<String, String> map = JsonUtil.json2Map(jsonData);
        // Recreated on each call so onActivityResult forwards to the instance used by the current
        // login, share or pay flow.
        mSocialApi = XviewSocialApi.get(UIUtil.getContext());
        if ("lianlianVerifyPay".equals(type) || "lianlianQuickPay".equals(type)) {//连连支付
            // The two lianlian types cast context to CallBackJSData, so the host activity must
            // implement it for this path.
            LianLianPay lianLianPay = new LianLianPay((XviewCallBackApi.CallBackJSData) context, jsName, type);
            lianLianPay.doPay(map, type, (Activity) context);
        } else {//其他登录、分享、支付
            // All other types go through XviewApi, which receives mCallBackJSData and reports
            // through it.
            XviewApi xviewApi = new XviewApi((Activity) context, mSocialApi, mCallBackJSData);
            xviewApi.loginPayShare(type, map, jsName);
        }
    }

    /**
     * 第三方 登录数据回调
     *
     * @param dataJson   json数据
     * @param js_name_type 登录类型
     * @param map        data解析成的map
     * @param jsName     回调 js 方法名
     * @param message    消息
     */
    public void callbackThirdLogin(JSONObject dataJson, String js_name_type, Map<String, String> map, String jsName, String message) {
        MLogUtils.d("callbackThirdLogin", "data" + dataJson + "js_name_type" + js_name_type + "map" + map + "jsName" + jsName + "message" + message);
        try {
            String jsdata;
            // A null dataJson means the login failed: "{}" parses to an empty object, and code is
            // -1 with the given message.
            if (dataJson == null) {
                jsdata = putReturnJsData("-1", "{}", message);
            } else {
                // TaskHelper builds the data text from the login type, the original request map
                // and the returned JSON, and it may throw JSONException.
                String data = TaskHelper.unifiedThirdLogin(js_name_type, map, dataJson);
                jsdata = putReturnJsData("0", data, message);
            }
            callBackJsByAndroid(jsName, jsdata);
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON failure is shown as a toast using the login type as the method name. The page
            // gets no reply in this case.
            jsDataException(dataJson.toString(), js_name_type);
        }
    }

    /**
     * 拨打电话
     *
     * @param number
     */
    private void xViewCallPhone(final String number) {
        // Only after CALL_PHONE is granted does ACTION_DIAL open the dialer with the number filled
        // in. A denial shows the tips dialog instead.
        MPermissionUtils.requestPermissionsResult((Activity) context, AppConfig.PERMISSION_CALLPHONE, new String[]{Manifest.permission.CALL_PHONE}
                , new MPermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        callPhone(number);
                    }

                    private void callPhone(String number) {
                        Intent phoneIntent = new Intent(Intent.ACTION_DIAL,
                                Uri.parse("tel:" + number));
                        context.startActivity(phoneIntent);
                    }

                    @Override
                    public void onPermissionDenied() {
                        MPermissionUtils.showTipsDialog(context);
                    }
                });
    }

    /**
     * 获取经纬度，定位相关权限申请成功后开始定位
     *
     * @param jsName xJsName 回调js的方法名
     */
    private void xViewGetLocation(final String jsName) {
        // Request code 2 asks for location, storage and phone-state permissions together, and any
        // denial shows the tips dialog.
        MPermissionUtils.requestPermissionsResult((Activity) context, 2, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}
                , new MPermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        // The previous receiver is unregistered first so repeated calls do not
                        // stack receivers. The new one is bound to the latest callback name.
                        if (myLocationReceiver != null) {
                            context.unregisterReceiver(myLocationReceiver);
                        }
                        myLocationReceiver = new MyLocationReceiver(mAndroidInterface, jsName);
                        TaskHelper.xViewGetLocation(context, myLocationReceiver);
                    }

                    @Override
                    public void onPermissionDenied() {
                        MPermissionUtils.showTipsDialog(context);
                    }
                });
    }

    /**
     * 获取持续 位置信息
     *
     * @param timeOut     定位结束时，停止service
     * @param refreshTime 定位刷新频率
     * @param locationUrl 位置
     * @param userToken   当前token
     */
    private void xViewKeepGetLocation(final long timeOut, final long refreshTime, final String locationUrl, final String userToken) {
        // Same permission set and request code as xViewGetLocation, asked again before continuous
        // location starts.
        MPermissionUtils.requestPermissionsResult((Activity) context, 2, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}
                , new MPermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        // handlerHolder is passed so the keep-location side can post 44 (started)
                        // and 54 (stopped), which handlerMessage turns into replies.
                        TaskHelper.xViewKeepLocation(context, timeOut, refreshTime, locationUrl, userToken, handlerHolder);
                    }

                    @Override
                    public void onPermissionDenied() {
                        MPermissionUtils.showTipsDialog(context);
                    }
                });


    }

    /**
     * 设置极光推送别名
     *
     * @param jPushAlias 极光推送别名
     */
    private void xViewSetJPushAlias(String jPushAlias) {
        // "setalias" registers the alias and "deletealias" with an empty alias removes it. No tags
        // are sent.
        TagAliasOperatorHelper.onTagAliasAction(context, jPushAlias, null, "setalias");
    }

    /**
     * 取消极光推送别名
     */
    private void xViewCancelJPushAlias() {
        TagAliasOperatorHelper.onTagAliasAction(context, "", null, "deletealias");
    }

    /**
     * 跳转到QQ聊天页面
     *
     * @param qqNum qqnumber
     */
    private void xViewJumpQQChat(String qqNum) {
        // Checks that the package is installed before firing the chat URI, since nothing on the
        // device would handle it otherwise.
        if (AppUtils.checkApkExist(context, "com.tencent.mobileqq")) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qqNum + "&version=1")));
        } else {
            ToastUtil.show("QQ应用未能启动");
        }
    }

    /**
     * 保存图片到相册
     *
     * @param path path
     * @param text text
     */
    private void xViewSaveImageToGallery(final String path, final String text) {
        MPermissionUtils.requestPermissionsResult((Activity) context, AppConfig.PERMISSION_SAVE_FILE, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}
                , new MPermissionUtils.OnPermissionListener() {

                    @Override
                    public void onPermissionGranted() {
                        saveImageToGallery();
                    }

                    private void saveImageToGallery() {
                        // onSucceed is empty. The gallery insert and the success toast run in
                        // onFinished, which receives the downloaded file path.
                        HttpClient.newInstance().downloadSingleFile(context, path, null, false, false, false, new HttpListener<String>() {
                            @Override
                            protected void onSucceed(int what, String data) {

                            }

                            @Override
                            protected void onFailed(int what, String message) {
                                ToastUtil.show("保存图片失败");
                            }

                            @Override
                            protected void onFinished(int what, String fiePath) {
                                TaskHelper.xViewSaveImageToGallery(context, text, fiePath);
                                ToastUtil.show("图片保存到相册成功");
                            }
                        });
                    }

                    @Override
                    public void onPermissionDenied() {
                        MPermissionUtils.showTipsDialog(context);
                    }
                });
    }

    /**
     * 跳转页面
     *
     * @param type        Web打开浏览器，App打开APP页面
     * @param pushWebUrl url
     */
    private void xViewJumpHtml5Page(String type, String pushWebUrl) {
        // Case-sensitive match: "Web" opens an external browser and "App" opens CommonActivity
        // with the URL and type_key 0.
        if (type.equals("Web")) {
            TaskHelper.xViewJumpToBrowser((Activity) context, pushWebUrl);
        } else if (type.equals("App")) {
            Bundle meBundle = new Bundle();
            meBundle.putString("url_key", pushWebUrl);
            meBundle.putInt("type_key", 0);
            CommonActivity.startActivity((Activity) context, meBundle);
        }
    }

    /**
     * 相机拍照获取图片
     *
     * @param num 照片数量
     */
    private void xViewUploadImage(final int num) {
        MPermissionUtils.requestPermissionsResult((Activity) context, 3, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}
                , new MPermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        // More than one selects several photos, otherwise the camera takes one.
                        // Either result returns through onActivityResult to photoChoose.
                        if (num > 1) {
                            new ImageUploadTask().openCameraPhotos((Activity) context, num);
                        } else {
                            new ImageUploadTask().openCameraPhoto((Activity) context);
                        }
                    }

                    @Override
                    public void onPermissionDenied() {
                        MPermissionUtils.showTipsDialog(context);
                    }
                });
    }

    /**
     * 压缩图片
     *
     * @param photos photos
     */
    private void compressImage(final List<String> photos) {
        // An empty list does nothing, and the page gets no reply.
        if (photos.size() > 0) {
            // Compression runs on the io scheduler, then results move to the main thread.
            // CovertFileThread then does the conversion on its own thread and replies from there.
            Flowable.just(photos).observeOn(Schedulers.io())
                    .map(new Function<List<String>, List<File>>() {
                        @Override
                        public List<File> apply(@NonNull List<String> list) throws Exception {
                            return Luban.with(context).load(list).get();
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<File>>() {
                        @Override
                        public void accept(@NonNull List<File> files) throws Exception {
                            // Converts the compressed Files to absolute paths, keeping their
                            // order, for CovertFileThread.
                            String[] localFilePath = new String[files.size()];
                            for (int i = 0; i < localFilePath.length; i++) {
                                localFilePath[i] = files.get(i).getAbsolutePath();
                            }
                            uploadImage(localFilePath);
                        }

                        private void uploadImage(String[] localFilePath) {
                            CovertFileThread covertFileThread = new CovertFileThread(new CovertFileThread.JsChannelCallback() {
                                @Override
                                public void call(JSONArray values) {
                                    // The converted JSON array is sent as data with code 0 to the
                                    // callback stored under "xviewUploadImage".
                                    callBackJsByAndroid(sMapJsName.get("xviewUploadImage"), putReturnJsData("0", String.valueOf(values), "success"));
                                }
                            }, localFilePath);
                            covertFileThread.start();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            // A compression or conversion error replies -1 with the throwable's
                            // message.
                            callBackJsByAndroid(sMapJsName.get("xviewUploadImage"), putReturnJsData("-1", "", throwable.getMessage()));
                        }
                    });

        }
    }

    /**
     * 应用更新
     *
     * @param url
     * @param data
     */
    private void xViewUpdateApp(String url, JSONObject data) {
        //地址 data解析成key value
        Map<String, String> map = JsonUtil.json2Map(data);
        // Every key of the page's JSON, url included, is passed on as a parameter to
        // UpdateTask.check.
        UpdateTask.check(context, false, url, map);
    }


    /**
     * 获取二维码信息
     */
    private void xViewScanBarcode(final String type) {
        // Despite its name, type holds the callback name from xviewScanBarcode. The scan result
        // itself goes to the callback stored in sMapJsName.
        MPermissionUtils.requestPermissionsResult((Activity) context, AppConfig.PERMISSION_SCANBARCODE, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}
                , new MPermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        QRCodeActivity.start((Activity) context, type);
                    }

                    @Override
                    public void onPermissionDenied() {
                        MPermissionUtils.showTipsDialog(context);
                    }
                });
    }

    /**
     * 录像
     * 获取视频的路径
     */
    private void xViewRecordVideo(final String callBack, final int time) {
        MPermissionUtils.requestPermissionsResult((Activity) context, AppConfig.PERMISSION_RECORD_VIDEO, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}
                , new MPermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        // Registers the local-video and capture request codes that onVideoResult
                        // dispatches on, then opens the camera with time as its limit.
                        videoHelper().showVideoSource(RequestCode.GET_LOCAL_VIDEO, RequestCode.CAPTURE_VIDEO)
                                .chooseVideoFromCamera(time);
                    }

                    @Override
                    public void onPermissionDenied() {
                        MPermissionUtils.showTipsDialog(context);
                    }
                });
    }

    /**
     * 录制音频
     *
     * @param time 最大录音时长
     */
    private void xViewRecordAudio(final int time) {
        MPermissionUtils.requestPermissionsResult((Activity) context, AppConfig.PERMISSION_RECORD_AUDIO, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}
                , new MPermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        // Posted through handlerHolder so the record dialog is built on the
                        // handler's thread rather than the permission callback's.
                        handlerHolder.post(new Runnable() {
                            @Override
                            public void run() {
                                recordAudio(time);
                            }
                        });


                    }

                    @Override
                    public void onPermissionDenied() {
                        MPermissionUtils.showTipsDialog(context);
                    }
                });
    }


    /**
     * Lazy accessor used by both the recording request and onVideoResult, so a result arriving
     * after a reset gets a new helper.
     */
    private VideoMessageHelper videoHelper() {
        if (videoMessageHelper == null) {
            initVideoMessageHelper();
        }
        return videoMessageHelper;
    }

    private void initVideoMessageHelper() {
        videoMessageHelper = new VideoMessageHelper((Activity) context, new VideoMessageHelper.VideoMessageHelperListener() {
            @Override
            public void onVideoPicked(String videoPath) {//拍摄完成之后
                File file = new File(videoPath);
                if (file.exists()) {
                    // Example: 8000 bytes gives kb 7, which is under 10, so the file is deleted
                    // and the page gets -1. 20480 bytes gives kb 20 and is kept. Because kb < 10
                    // already implies fmb <= 1, the cutoff is under 10240 bytes.
                    int size = (int) file.length();
                    int kb = size / 1024;
                    float fmb = kb / 1024.0f;
                    if (fmb <= 1 && kb < 10) {
                        FileUtils.deleteFile(file);
                        callBackJsByAndroid(sMapJsName.get("xviewRecordVideo"), putReturnJsData("-1", "", "视频文件太小无法使用"));
                    } else {
                        RecordVideoModel recordVideoModel = new RecordVideoModel();
                        // The first-frame thumbnail is sent inline as a PNG data URL. It is also
                        // saved as a .png named after the video, and file_path_image stays unset
                        // if that save fails.
                        Bitmap bitmap = ImageUtils.getLocalVideoThumbnail(videoPath);
                        String base64Photo = ImageUtils.bitmapToBase64String(bitmap);

                        recordVideoModel.file_path_video = videoPath;
                        recordVideoModel.imagebase64 = "data:image/png;base64," + base64Photo;
                        String serverPhotoPath = FileUtils.getFileName(videoPath).replace(".mp4", ".png");
                        String address = StorageUtil.getWritePath(serverPhotoPath);
                        if (ImageUtils.save(bitmap, address, Bitmap.CompressFormat.PNG)) {
                            recordVideoModel.file_path_image = address;
                        }
                        try {
                            callBackJsByAndroid(sMapJsName.get("xviewRecordVideo"), putReturnJsData("0", JsonUtil.parseObj2Json(recordVideoModel), "success"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Runs only for videos that were kept, resetting the helper for the
                            // next recording. A missing file sends nothing to the page.
                            videoMessageHelper = null;
                        }
                    }
                }
            }
        });
    }

    /**
     * 录音
     *
     * @param time 最长录音时间
     */
    private void recordAudio(int time) {
        // The dialog content comes from view_record_audio. The close button dismisses it without
        // sending anything to the page.
        ViewGroup inflate = (ViewGroup) View.inflate(context, R.layout.view_record_audio, null);
        final Dialog dialog = StyledDialog.buildCustom(inflate, Gravity.CENTER).setHasShadow(false).show();
        AudioRecordButton audioRecordButton = inflate.findViewById(R.id.em_tv_btn);
        audioRecordButton.setMaxRecordTime(time);
        inflate.findViewById(R.id.btn_close_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        // Permission was already granted in xViewRecordAudio before this was posted.
        audioRecordButton.setHasRecordPromission(true);
        audioRecordButton.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {
            @Override
            public void onFinished(float seconds, String filePath) {
                Record recordModel = new Record();
                // The Record model clamps the length to at least 1 second, so 0.4 becomes 1. The
                // JSON sent to the page carries the unclamped float seconds.
                int temp = (int) seconds;
                if (temp <= 0)
                    temp = 1;
                recordModel.setSecond(temp);
                recordModel.setPath(filePath);
                recordModel.setPlayed(false);
                //发送录制
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("time", seconds);
                    jsonObject.put("file_path_audio", filePath);
                    callBackJsByAndroid(sMapJsName.get("xviewRecordAudio"), putReturnJsData("0", String.valueOf(jsonObject), "success"));
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // The dialog is dismissed after every finished recording, even if building the
                    // JSON fails.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }
        });
    }


    /**
     * 获取应用被使用的缓存
     */
    private void xViewGetAppCache() {
        try {
            // Sends the raw size text rather than an envelope. On an exception, the bare error
            // message goes to the same callback.
            callBackJsByAndroid(sMapJsName.get("xviewGetAppCache"), CleanCacheUtil.getCacheSize(context.getCacheDir()));
        } catch (Exception e) {
            e.printStackTrace();
            callBackJsByAndroid(sMapJsName.get("xviewGetAppCache"), e.getMessage());
        }
    }


    /**
     * 获取版本信息
     */
    private void xViewAppVersion() {
        // Sends UpdateTask.getAppInfo's result as-is, without the putReturnJsData envelope.
        callBackJsByAndroid(sMapJsName.get("xviewAppVersion"), UpdateTask.getAppInfo(context));
    }

    /**
     * 获取通讯录
     */
    private void xViewGetContact() {
        MPermissionUtils.requestPermissionsResult((Activity) context, AppConfig.PERMISSION_RECORD_READ_CONTACTS, new String[]{Manifest.permission.READ_CONTACTS}
                , new MPermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        try {
                            // The address book list is turned into a JSON array, then wrapped with
                            // code 0.
                            callBackJsByAndroid(sMapJsName.get("xviewGetAddressBook"), putReturnJsData("0", JsonUtil.list2Json(TaskHelper.xViewGetAddressBook(context)), "success"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A read failure is shown as a toast built from a -1 envelope; the
                            // page itself gets no reply.
                            jsDataException(putReturnJsData("-1", "", e.getMessage()), sMapJsName.get("xviewGetAddressBook"));
                        }
                    }

                    @Override
                    public void onPermissionDenied() {
                        MPermissionUtils.showTipsDialog(context);
                    }
                });
    }

    /**
     * 接收handler发送消息
     *
     * @param msg msg 消息
     */
    @Override
    public void handlerMessage(Message msg) {
        // Codes come from the navigation activities (55, -55), MusicService (3, 4) and the
        // keep-location path (44, 54). Each one replies to the callback stored for its bridge
        // method.
        switch (msg.what) {
            case 55:
                //导航开始
                callBackJsByAndroid(sMapJsName.get("xviewNavigation"), putReturnJsData("0", "导航开启成功", "success"));
                break;
            case -55:
                //导航开始失败
                callBackJsByAndroid(sMapJsName.get("xviewNavigation"), putReturnJsData("-1", "导航开启失败", "failure"));
                break;
            case 3:
                // The service must send a Boolean in obj for message 3. The value updates
                // mIsPlaying and is echoed to the page as "play" or "pause".
                mIsPlaying = (boolean) msg.obj;
                if (mIsPlaying) {
                    refreshMusicUI("play");
                } else {
                    refreshMusicUI("pause");
                }
                break;
            case 4:
                // Message 4 asks the service, by broadcast, to select list item 0, which is the
                // only track.
                sendBroadcastMusicAction("com.example.musicplayer.listitem",0);
                break;
            case 44:
                //持续定位启动成功
                callBackJsByAndroid(sMapJsName.get("xviewOpenKeepLocation"), putReturnJsData("0", "持续定位启动成功", "success"));
                break;
            case 54:
                //定位结束
                callBackJsByAndroid(sMapJsName.get("xviewOpenKeepLocation"), putReturnJsData("-1", "持续定位关闭", "持续定位服务已关闭"));
                break;
            default:
                break;
        }
    }

    private void refreshMusicUI(String playing) {
        MLogUtils.d("xviewPlayAudio",playing);
        // "play" or "pause" is not JSON, so it goes into the envelope's data as a plain string,
        // with code 0.
        callBackJsByAndroid(sMapJsName.get("xviewPlayAudio"), putReturnJsData("0", playing, "服务播放状态"));
    }
}
