// Stand-in for the LianLian payment SDK's entry (not served): answers unpaid unless a test says otherwise.
package com.cyrilin.trade.task.lianlianpay.utils;

import android.app.Activity;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileSecurePayer {
    public static String lastContent;
    public static String lastCall;
    private static String[] answer = {"9999", "未支付", null};

    public boolean pay(String content, Handler handler, int what, Activity activity, boolean isTestMode) {
        return answer("pay", content, handler, what);
    }

    public boolean payAuth(String content, Handler handler, int what, Activity activity, boolean isTestMode) {
        return answer("payAuth", content, handler, what);
    }

    /** Test use; resultPay may be null. */
    public static void setAnswer(String retCode, String retMsg, String resultPay) {
        answer = new String[]{retCode, retMsg, resultPay};
    }

    public static void reset() {
        setAnswer("9999", "未支付", null);
        lastContent = lastCall = null;
    }

    /**
     * Posts the canned answer to the handler at once, ignoring activity and test mode; the real
     * SDK first opens its payment screen.
     */
    private static boolean answer(String call, String content, Handler handler, int what) {
        lastCall = call;
        lastContent = content;
        try {
            JSONObject json = new JSONObject().put("ret_code", answer[0]).put("ret_msg", answer[1]);
            handler.obtainMessage(what, json.putOpt("result_pay", answer[2]).toString()).sendToTarget();
            return true;
        } catch (JSONException e) {
            return false;
        }
    }
}
