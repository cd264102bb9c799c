// Stand-in for the maker's sign-in / share / pay SDK (not served): the answer callback.
package com.xiaheng.sdk.api;

import java.util.Map;

public interface XviewCallBackApi {
    interface CallBackJSData {
        void callBackJSData(Map<String, String> JsName, Map<String, Object> JsData);
    }
}
