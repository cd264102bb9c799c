/*
 * Starts an app update check by encoding a map as a form-style post body and passing it, with the
 * check URL, to UpdateManager. Also builds a JSON reply that describes the installed version for
 * the web page bridge. Each reply goes through WebViewJavaScriptFunction.putReturnJsData, with
 * status "0" for success or "-1" for failure.
 */
package com.cyrilin.trade.task.update;

import android.content.Context;
import android.text.TextUtils;

import com.cyrilin.trade.task.x5webview.WebViewJavaScriptFunction;
import com.cyrilin.trade.util.AppUtils;
import com.xiaheng.update.UpdateManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateTask {

	public static void check(Context context, boolean isManual,
			String mCheckUrl, Map<String, String> data) {
		StringBuffer sb = new StringBuffer();
		// Null or empty data gives an empty post body.
		if (data == null || data.size() == 0) {
			sb.append("");
		} else {
			for (Map.Entry<String, String> entry : data.entrySet()) {
				sb.append(entry.getKey()).append("=");
				sb.append(entry.getValue()).append("&");
			}
			// Drops the trailing "&" left by the loop, e.g. {a=1, b=2} becomes "a=1&b=2". Key
			// order follows the map's iteration order.
			sb.deleteCharAt(sb.length() - 1);
		}
		UpdateManager.create(context).setUrl(mCheckUrl)
				.setPostData(sb.toString().trim()).setManual(isManual)
				.setNotifyId(998).check();
	}

	public static String getAppInfo(Context context) {
		String jsonReturn = "";
		int code = AppUtils.getAppVersionCode(context);
		String name = AppUtils.getAppVersionName(context);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("versionCode", code);
			jsonObject.put("versionName", name);
			// A version code of -1 or an empty version name is treated as unreadable and reported
			// as a failure with a permission message.
			if (-1 != code && !TextUtils.isEmpty(name)) {
				try {
					jsonReturn = WebViewJavaScriptFunction.putReturnJsData("0",
							String.valueOf(jsonObject), "success");
				} catch (Exception e) {
					e.printStackTrace();
					jsonReturn = WebViewJavaScriptFunction.putReturnJsData(
							"-1", "", e.getMessage());
				}
			} else {
				jsonReturn = WebViewJavaScriptFunction.putReturnJsData("-1",
						"", "没有读取手机信息权限");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			jsonReturn = WebViewJavaScriptFunction
					.putReturnJsData("-1", "", e.getMessage());
		}
		return jsonReturn;

	}
}
