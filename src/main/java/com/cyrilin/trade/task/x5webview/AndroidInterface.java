/*
 * Defines the string contract between native code and a web page: the name of the page-side
 * function that native code calls back, the JSON keys used in payloads, and the action type names
 * a page sends to request a native feature such as scanning, uploading, locating or recording. An
 * implementer supplies callBackJsByAndroid, which hands a type and a JSON string to that page
 * function. The constants are only names; the work behind each action lives in whatever code reads
 * them.
 */
package com.cyrilin.trade.task.x5webview;

public interface AndroidInterface {

    public static final String sJavaScriptFunction = "xview";

    /**
     * Key names for the fields of a JSON payload passed between the page and native code; both
     * sides must spell them exactly alike.
     */
    public static final String JSKEY_CODE = "code";
    public static final String JSKEY_TYPE = "type";
    public static final String JSKEY_DATA = "data";
    public static final String JSKEY_MESSAGE = "message";
    public static final String JSKEY_EXCEPTION = "xviewException";
    public static final String JSKEY_CALLBACK = "callback";

    /**
     * Action type names; each value is the string a page sends to pick a native feature, and can
     * be echoed back as the type of the reply.
     */
    public static final String XVIEW_WEB_BACK = "xviewWebBack"; //JS给Android传消息,告诉Android执行Js的返回事件
    public static final String XVIEW_EXIT_APP = "xviewExitApp";//退出应用

    public static final String XVIEW_SCAN_BARCODE = "xviewScanBarcode";//扫一扫
    public static final String XVIEW_UPLOAD_IMAGE = "xviewUploadImage";//上传图片
    public static final String XVIEW_LOCATION = "xviewLocation";//定位操作
    public static final String XVIEW_LOGIN_PAY_SHARE = "xviewLoginPayShare";//登录/支付/分享操作
    public static final String XVIEW_OPEN_KEEP_LOCATION = "xviewOpenKeepLocation";//定位操作
    public static final String XVIEW_GET_APP_CACHE = "xviewGetAppCache";//获取缓存大小
    public static final String XVIEW_UPDATE_APP = "xviewUpdateApp";//升级
    public static final String XVIEW_PUSH_WEB = "xviewPushWeb";//WEB端的推送
    public static final String XVIEW_PUSH_QQ = "xviewPushQQ";//QQ登录拉起
    public static final String XVIEW_APP_VERSION = "xviewAppVersion";//版本
    public static final String XVIEW_GET_ADDRESS_BOOK = "xviewGetAddressBook";//获取手机联系人
    public static final String XVIEW_SET_JPUSH_ALIAS = "xviewSetJPushAlias";//设置jPush别名
    public static final String XVIEW_CHOOSER_FILE_TYPE = "xviewChooserFileType";//设置FileChooser类型
    public static final String XVIEW_NAVIGATION = "xviewNavigation";//调起原生导航
    public static final String XVIEW_CALL_PHONE = "xviewCallPhone";//调起系统原生打电话
    public static final String XVIEW_RECORD_AUDIO = "xviewRecordAudio";//开始录音
    public static final String XVIEW_PLAY_AUDIO = "xviewPlayAudio";//播放音频
    public static final String XVIEW_UPLOAD_FILE = "xviewUploadFile";//上传文件,如:附件,txt,pdf等等...
    public static final String XVIEW_RECEIVE_JPUSH = "xviewReceiveJPush";//H5发起接收推送给原来,使得原生能收到JPush的消息
    public static final String XVIEW_TEXT_TO_CLIPBOARD = "xviewTextToClipboard";//保存文字到剪贴板
    public static final String XVIEW_SAVE_IMAGE_TO_GALLERY = "xviewSaveImageToGallery";//保存图片到相册
    public static final String XVIEW_RECORD_VIDEO = "xviewRecordVideo";//录像
    public static final String XVIEW_SELECT_VIDEO_UPLOAD = "xviewSelectVideoUpload";//上传视频

    /**
     * Request code 200 differs from the codes 11 to 18 in RequestCode and from 555 and 112 in
     * QRCodeActivity, so its result can be told apart in onActivityResult.
     */
    public static final int REQUESTCODE_JUMP_TO_BROWSER = 200;

    /**
     * Android 代码回调 H5 {@link #sJavaScriptFunction} 方法
     *
     * @param type
     * @param jsonData
     */
    void callBackJsByAndroid(String type, String jsonData);

}
