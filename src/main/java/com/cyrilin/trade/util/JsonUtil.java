/*
 * Converts between JSON text, org.json objects, Maps and Java objects. The Map conversions use
 * org.json and copy only the top-level keys. Object and list conversion goes through one shared
 * Gson instance, which can be shared because Gson is thread-safe.
 */
package com.cyrilin.trade.util;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    private static final Gson GSON = new Gson();

    /**
     * JSONObject 转为 key -> 字符串值 的 Map，null 得到空 Map
     */
    public static Map<String, String> json2Map(JSONObject object) {
        Map<String, String> map = new HashMap<>();
        if (object != null) {
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns every value into text, so a nested object becomes its JSON
                // string in the map.
                map.put(key, object.optString(key));
            }
        }
        return map;
    }

    public static Map<String, Object> parseJson2Map(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Values keep their org.json types, so nested objects and arrays stay JSONObject and
            // JSONArray. Malformed input throws JSONException from the constructor above.
            map.put(key, object.get(key));
        }
        return map;
    }

    public static String parseMap2Json(Map<String, Object> map) {
        return new JSONObject(map).toString();
    }

    public static String parseObj2Json(Object object) {
        return GSON.toJson(object);
    }

    public static String list2Json(List<?> list) {
        return GSON.toJson(list);
    }

    public static <T> T parseJson2Obj(String json, Class<T> clazz) {
        // Gson maps the fields by name; input that does not fit clazz throws a Gson exception.
        return GSON.fromJson(json, clazz);
    }
}
