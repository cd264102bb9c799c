// Stand-in for the maker's sign-in / share / pay SDK (not served): "not signed in" / unpaid by default.
package com.xiaheng.sdk.api;

import android.app.Activity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class XviewApi {
    private static Map<String, String> login;
    private static String code = "-1";
    private static String message = "未支付";
    private final XviewCallBackApi.CallBackJSData callBack;

    public XviewApi(Activity activity, XviewSocialApi socialApi, XviewCallBackApi.CallBackJSData callBack) {
        this.callBack = callBack;
    }

    /** Test use: openid, access_token[, appid]; null signs out. */
    public static void setLogin(Map<String, String> data) {
        login = data;
    }

    /** Test use: the answer to shares and payments. */
    public static void setAnswer(String code, String message) {
        XviewApi.code = code;
        XviewApi.message = message;
    }

    public static void reset() {
        login = null;
        setAnswer("-1", "未支付");
    }

    public void loginPayShare(String type, Map<String, String> data, String jsName) {
        Map<String, String> name = new HashMap<>();
        name.put("js_name", jsName);
        name.put("js_name_type", type);
        Map<String, Object> answer = new HashMap<>();
        if (Arrays.asList("weixinLogin", "qqLogin", "weiboLogin").contains(type)) {
            answer.put("code", login != null ? "0" : "-1");
            answer.put("message", login != null ? "登录成功" : "未登录");
            answer.put("data", login != null ? new HashMap<>(login) : null);
        } else {
            answer.put("code", code);
            answer.put("message", message);
            answer.put("data", null);
        }
        callBack.callBackJSData(name, answer);
    }
}
