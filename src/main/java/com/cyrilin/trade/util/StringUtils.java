/*
 * Emptiness checks for strings and for values in a JSONObject.
 */
package com.cyrilin.trade.util;

import android.text.TextUtils;

import org.json.JSONObject;

public class StringUtils {

    public static boolean isEmpty(String str) {
        // Trims first, so whitespace such as "  " counts as empty, unlike TextUtils.isEmpty.
        return str == null || str.trim().length() == 0;
    }

    /**
     * 任一 key 的值为空（或缺失）时返回 true
     */
    public static boolean isEmptyJSONObjectKey(JSONObject object, String... keys) {
        // With no keys this returns false. optString gives "" for a missing key, and a
        // whitespace-only value counts as filled because nothing is trimmed. A null object throws
        // once a key is checked.
        for (String key : keys) {
            if (TextUtils.isEmpty(object.optString(key))) {
                return true;
            }
        }
        return false;
    }
}
