// Stand-in for the maker's SDK user lookup (not served): "not signed in" unless a test set a user.
package com.xiaheng.sdk.api;

import org.json.JSONObject;

public class UserInfoApi {
    private static JSONObject user;

    public interface Callback {
        void onComplete(JSONObject data);

        void onError(String msg);
    }

    /** Test use; null resets. */
    public static void setUserInfo(JSONObject data) {
        user = data;
    }

    public static void getWXUserInfo(String openid, String accessToken, Callback callback) {
        getQQUserInfo(null, openid, accessToken, callback);
    }

    public static void getQQUserInfo(String appid, String openid, String accessToken, Callback callback) {
        if (user != null) {
            callback.onComplete(user);
        } else {
            callback.onError("未登录");
        }
    }

    public static void getWBUserInfo(String openid, String accessToken, Callback callback) {
        getQQUserInfo(null, openid, accessToken, callback);
    }
}
