/*
 * Worker thread that reads each given file whole, wraps it as an ImageBase64Model with a data-URI
 * prefix, and collects the models in a JSON array. The finished array is passed to the callback on
 * the main looper, so the callback can touch views or the WebView.
 */
package com.cyrilin.trade.task.image;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.cyrilin.trade.http.model.ImageBase64Model;
import com.cyrilin.trade.util.JsonUtil;
import com.cyrilin.trade.util.MLogUtils;

import java.io.IOException;
import java.io.RandomAccessFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在子线程把图片文件转成 base64（ImageBase64Model 的 JSON 数组），在主线程回调
 */
public class CovertFileThread extends Thread {
    private final JsChannelCallback mCallback;
    private final String[] mPaths;

    public CovertFileThread(JsChannelCallback callback, String... paths) {
        mCallback = callback;
        mPaths = paths;
    }

    @Override
    public void run() {
        final JSONArray values = new JSONArray();
        for (String path : mPaths) {
            // A file that cannot be read or serialized is logged and left out, so the array can be
            // shorter than paths, or empty.
            try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
                // The whole file is held in memory before it is encoded.
                byte[] bytes = new byte[(int) file.length()];
                file.readFully(bytes);
                ImageBase64Model model = new ImageBase64Model();
                // The type is guessed from the extension alone: "a.PNG" gives image/png, and
                // anything else, even .gif, is labelled image/jpeg.
                model.fileBase64Prefix = "data:image/" + (path.toLowerCase().endsWith(".png") ? "png" : "jpeg") + ";base64,";
                // NO_WRAP keeps the output on one line, so it can follow the prefix directly.
                model.fileBase64 = Base64.encodeToString(bytes, Base64.NO_WRAP);
                // The model is turned into JSON text and back into a JSONObject so it can go into
                // the array.
                values.put(new JSONObject(JsonUtil.parseObj2Json(model)));
            } catch (IOException | JSONException e) {
                MLogUtils.d("CovertFileThread", path + " " + e);
            }
        }
        // The callback runs once, after every file has been processed.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mCallback.call(values);
            }
        });
    }

    public interface JsChannelCallback {
        void call(JSONArray values);
    }
}
