/*
 * Payment-order helpers that mainly build the string Md5Algorithm signs. Fields are read from the
 * order's JSON form, so field names become parameter names.
 */
package com.cyrilin.trade.task.lianlianpay.utils;

import android.text.TextUtils;

import com.cyrilin.trade.util.JsonUtil;

import java.util.Iterator;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseHelper {

    public static String toJSONString(Object object) {
        return JsonUtil.parseObj2Json(object);
    }

    /**
     * @return 解析失败时为空 JSONObject
     */
    public static JSONObject string2JSON(String str) {
        try {
            return new JSONObject(str);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * 待签名串：非空字段（sign 除外）按字段名排序，拼成 k=v&k=v
     */
    public static String sortParam(PayOrder order) {
        // Because the order goes through JSON, only fields the serializer writes take part; text
        // that fails to parse gives an empty string.
        JSONObject object = string2JSON(toJSONString(order));
        // TreeMap orders keys by natural String order, for example busi_partner, then dt_order,
        // then money_order.
        TreeMap<String, String> sorted = new TreeMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            String value = object.optString(key);
            // sign itself and empty values are left out, so they never affect the signature.
            if (!"sign".equals(key) && !TextUtils.isEmpty(value)) {
                sorted.put(key, value);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (String key : sorted.keySet()) {
            // For example, busi_partner=1 and money_order=0.01 give
            // "busi_partner=1&money_order=0.01". Values are not URL-encoded.
            sb.append(sb.length() == 0 ? "" : "&").append(key).append('=').append(sorted.get(key));
        }
        return sb.toString();
    }
}
