/*
 * Builds NoHttp requests from parameter maps and places them on CallServer's queues. Ordinary
 * calls wrap the URL in a JavaBeanRequest typed by the given class and copy each map entry as a
 * string parameter; uploads send File values as binaries instead. Every such request then passes
 * through startRequest, which tags it with the context before queuing. Downloads take the file
 * name from the URL's last segment, look up the folder through StorageUtil, and go to the separate
 * download queue. One shared instance is created lazily by newInstance.
 */
package com.cyrilin.trade.http.net;

import android.content.Context;

import com.cyrilin.trade.task.storage.StorageUtil;
import com.cyrilin.trade.util.MLogUtils;
import com.lishide.nohttputils.nohttp.CallServer;
import com.lishide.nohttputils.nohttp.HttpListener;
import com.lishide.nohttputils.nohttp.NoHttpDownloadListener;
import com.yanzhenjie.nohttp.BasicBinary;
import com.yanzhenjie.nohttp.FileBinary;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.OnUploadListener;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.nohttp.rest.Request;

import java.io.File;
import java.util.Map;
import java.util.Set;

/**
 * 异步http请求
 */

public class HttpClient {
    /**
     * Shared instance, created on the first call to newInstance.
     */
    private static HttpClient instance = null;

    private HttpClient() {
    }

    public static HttpClient newInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                // The check is repeated inside the lock, so a thread that waited on the lock does
                // not create a second instance.
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    /**
     * 获取http request 并放到异步队列
     *
     * @param activity
     * @param what
     * @param request
     * @param callback
     * @param canCancel
     * @param isLoading
     * @param <T>
     */
    private <T> void startRequest(Context activity,
                           int what, Request<T> request,
                           HttpListener<T> callback, boolean canCancel, boolean isLoading) {
        MLogUtils.d("post", "request" + request.toString());
        // The context becomes the cancel sign, so requests can be cancelled by the context that
        // started them.
        request.setCancelSign(activity);
        CallServer.getInstance().add(activity, what, request, callback, canCancel, isLoading);

    }

    /**
     * post请求
     *
     * @param activity
     * @param url
     * @param map      内容
     * @param callback 回调
     * @param canCancel
     * @param isLoading
     */
    public <T> void post(Context activity, int what, String url, Map<String, Object> map,
            HttpListener<T> callback, boolean canCancel, boolean isLoading, Class<T> clazz) {
        // Each value is sent through toString(), so the number 5 is sent as 5, and a null value
        // throws NullPointerException.
        JavaBeanRequest<T> request = new JavaBeanRequest<>(url, RequestMethod.POST, clazz);
        //参数加载
        if (map != null && map.size() > 0) {
            Set<Map.Entry<String, Object>> set = map.entrySet();
            for (Map.Entry<String, Object> entry : set) {
                request.add(entry.getKey(), entry.getValue().toString());
            }
        }
        startRequest(activity, what, request, callback, canCancel, isLoading);
    }

    public <T> void get(Context activity, int what, String url, Map<String, Object> map,
            HttpListener<T> callback, boolean canCancel, boolean isLoading, Class<T> clazz) {
        // Uses the constructor without a request method, unlike post, which passes POST
        // explicitly.
        JavaBeanRequest<T> request = new JavaBeanRequest<>(url, clazz);
        //参数加载
        if (map != null && map.size() > 0) {
            Set<Map.Entry<String, Object>> set = map.entrySet();
            for (Map.Entry<String, Object> entry : set) {
                request.add(entry.getKey(), entry.getValue().toString());
            }
        }
        startRequest(activity, what, request, callback, canCancel, isLoading);
    }

    /**
     * post请求
     *
     * @param activity
     * @param url
     * @param map      内容
     * @param callback 回调
     */
    public <T> void post(Context activity, String url, Map<String, Object> map,
            HttpListener<T> callback, Class<T> clazz) {
        JavaBeanRequest<T> request = new JavaBeanRequest<>(url, RequestMethod.POST, clazz);
        //参数加载
        if (map != null && map.size() > 0) {
            Set<Map.Entry<String, Object>> set = map.entrySet();
            for (Map.Entry<String, Object> entry : set) {
                request.add(entry.getKey(), entry.getValue().toString());
            }
        }
        // In this short form, what is fixed at 0, the request cannot be cancelled, and loading is
        // shown. The short get uses 1, so a shared callback can tell the two apart by what.
        startRequest(activity, 0, request, callback, false, true);
    }

    public <T> void get(Context activity, String url, Map<String, Object> map,
            HttpListener<T> callback, Class<T> clazz) {
        JavaBeanRequest<T> request = new JavaBeanRequest<>(url, clazz);
        //参数加载
        if (map != null && map.size() > 0) {
            Set<Map.Entry<String, Object>> set = map.entrySet();
            for (Map.Entry<String, Object> entry : set) {
                request.add(entry.getKey(), entry.getValue().toString());
            }
        }
        startRequest(activity, 1, request, callback, false, true);
    }

    /**
     * 上传文件
     */
    public <T> void uploadFile(Context activity, int what, String url, Map<String, Object> map, Class<T> clazz,
            HttpListener<T> callback) {
        JavaBeanRequest<T> request = new JavaBeanRequest<>(url, RequestMethod.POST, clazz);
        //参数加载
        if (map != null && map.size() > 0) {
            Set<Map.Entry<String, Object>> set = map.entrySet();
            for (Map.Entry<String, Object> entry : set) {
                // A File value becomes a FileBinary part; any other value is sent as its string.
                if (entry.getValue() instanceof File) {
                    BasicBinary binary = new FileBinary((File) entry.getValue());
                    request.add(entry.getKey(), binary);
                } else {
                    request.add(entry.getKey(), entry.getValue().toString());
                }
            }
        }
        startRequest(activity, what, request, callback, false, true);
    }

    /**
     * 上传文件
     */
    public <T> void uploadFile(Context activity, int what, String url, Map<String, Object> map,
            boolean canCancel, boolean isLoading,
            Class<T> clazz, HttpListener<T> callback, OnUploadListener uploadListener) {
        JavaBeanRequest<T> request = new JavaBeanRequest<>(url, RequestMethod.POST, clazz);
        //参数加载
        if (map != null && map.size() > 0) {
            Set<Map.Entry<String, Object>> set = map.entrySet();
            for (Map.Entry<String, Object> entry : set) {
                if (entry.getValue() instanceof File) {
                    BasicBinary binary = new FileBinary((File) entry.getValue());
                    // Every file in the request reports progress under the same what, so the
                    // listener cannot tell two files apart by what alone.
                    binary.setUploadListener(what, uploadListener);
                    request.add(entry.getKey(), binary);
                } else {
                    request.add(entry.getKey(), entry.getValue().toString());
                }
            }
        }
        startRequest(activity, what, request, callback, canCancel, isLoading);
    }

    //***********************************************下载部分************************************************

    /**
     * 下载单个文件
     *
     * @param context
     * @param url
     * @param map          参数
     * @param canCancel
     * @param isLoading
     * @param isRange
     * @param httpListener 回调
     */
    public void downloadSingleFile(Context context, String url, Map<String, Object> map, boolean canCancel, boolean isLoading,
            boolean isRange,
            HttpListener httpListener) {
        //根据文件名确定保存目录
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        // fileName is everything after the last slash, including any query, so a URL ending in
        // a.apk?v=2 gives a.apk?v=2. The folder is looked up from that name.
        String folder = StorageUtil.getFileDirectoryByDirType(fileName);
        MLogUtils.d("downloadSingleFile", "folder" + folder + "fileName" + fileName);
        // isRange allows resuming a partial file. The final true deletes an existing file of the
        // same name before downloading.
        DownloadRequest mDownloadRequest = NoHttp.createDownloadRequest(url, folder, fileName, isRange, true);

        if (map != null && map.size() > 0) {
            Set<Map.Entry<String, Object>> set = map.entrySet();
            for (Map.Entry<String, Object> entry : set) {
                mDownloadRequest.add(entry.getKey(), entry.getValue().toString());
            }
        }
        // Always queued with what 0. NoHttpDownloadListener wraps the HttpListener together with
        // the cancel and loading flags.
        CallServer.getDownloadInstance().add(0, mDownloadRequest,
                new NoHttpDownloadListener(context, canCancel, isLoading, mDownloadRequest, httpListener));
    }

    /**
     * 下载单个文件
     *
     * @param what
     * @param url
     * @param map
     * @param downloadSingleListener
     * @param isRange
     */
    public void downloadSingleFile(int what, String url, Map<String, Object> map, final DownloadListener downloadSingleListener,
            boolean isRange) {
        //根据文件名确定保存目录
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        String folder = StorageUtil.getFileDirectoryByDirType(fileName);
        MLogUtils.d("downloadSingleFile", "folder" + folder + "fileName" + fileName);
        DownloadRequest mDownloadRequest = NoHttp.createDownloadRequest(url, folder, fileName, isRange, true);

        if (map != null && map.size() > 0) {
            Set<Map.Entry<String, Object>> set = map.entrySet();
            for (Map.Entry<String, Object> entry : set) {
                mDownloadRequest.add(entry.getKey(), entry.getValue().toString());
            }
        }
        // Unlike the other overload, the caller chooses what and receives raw DownloadListener
        // events, with no loading or cancel flags.
        CallServer.getDownloadInstance().add(what, mDownloadRequest, downloadSingleListener);
    }
}
