/*
 * App-wide constants: base addresses for the web content and the request codes that tell runtime
 * permission requests apart. WWW_URL is read from a string resource when the interface is first
 * initialized.
 */
package com.cyrilin.trade.common;

import com.cyrilin.trade.R;
import com.cyrilin.trade.util.UIUtil;

public interface AppConfig {
    //测试环境服务器地址
    String SERVER_URL = "http://192.168.2.222/xview2/";
    //测试地址
    String TEST_URL = "file:///android_asset/upload_file/jsuploadfile.html";
    //正式地址
    String WWW_URL = UIUtil.getString(R.string.www_url);

    //权限请求的编码
    int PERMISSION_SPLASH = 0;
    /**
     * Each code must stay unique, because a permission result is matched back to its request only
     * by this number.
     */
    int PERMISSION_CALLPHONE = 1;
    int PERMISSION_SCANBARCODE = 4;
    int PERMISSION_RECORD_VIDEO = 5;
    int PERMISSION_RECORD_READ_CONTACTS = 6;
    int PERMISSION_RECORD_AUDIO = 7;
    int PERMISSION_SAVE_FILE = 8;
}
