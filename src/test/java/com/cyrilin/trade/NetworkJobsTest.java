/*
 * Checks the network bridge calls and HttpClient against the loopback server from AppHelper. The
 * serve overload here answers with a fixed code and body and records every request in seen as
 * method, query and body. The tests take those records to see exactly what was sent. Listeners
 * built by into and record append answers, failures and listener calls to a list, which the tests
 * poll with waitFor.
 */
package com.cyrilin.trade;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.provider.MediaStore.Images.Media;

import com.cyrilin.trade.http.model.RecordVideoModel;
import com.cyrilin.trade.http.net.HttpClient;
import com.cyrilin.trade.task.storage.StorageUtil;
import com.cyrilin.trade.task.update.UpdateTask;
import com.cyrilin.trade.ui.RequestCode;
import com.lishide.nohttputils.nohttp.HttpListener;
import com.xiaheng.afilechooser.FileChooserActivity2;
import com.yanzhenjie.nohttp.OnUploadListener;
import com.yanzhenjie.nohttp.download.DownloadListener;

import java.io.*;
import java.lang.reflect.*;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;

import org.junit.*;
import org.robolectric.shadows.*;

public class NetworkJobsTest extends AppHelper {
    /**
     * A blocking queue is used because handlers run on the server's thread; take waits until a
     * request has been recorded.
     */
    private final BlockingQueue<String> seen = new LinkedBlockingQueue<>();

    /** J17: the page's fields are POSTed as k=v&k=v; a newer version is offered. */
    @Test
    public void updateAppPostsFieldsAndOffersNewerVersion() throws Exception {
        String url = serve("/update", 200, "{\"versionCode\":2}");
        xview.xviewUpdateApp("{\"url\":\"" + url + "\",\"app\":\"trade\"}");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The fields are compared as a set, so their order does not matter; split with -1 keeps
        // empty pieces, so a stray & would fail.
        assertEquals(Set.of("app=trade", "url=" + url), Set.of(seen.take().replace("POST null ", "").split("&", -1)));
    }

    /** J17: a manual check with no fields posts "" and says the app is current. */
    @Test
    public void manualCheckPostsNothingAndSaysAppIsCurrent() throws Exception {
        // The true argument with an empty field map is a manual check with no fields; versionCode
        // 1 must lead to the toast saying the app is current.
        UpdateTask.check(activity, true, serve("/update", 200, "{\"versionCode\":1}"), new HashMap<>());
        waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // An empty body leaves only the method, the null query and the two spaces.
        assertEquals("POST null ", seen.take());
    }

    /** J21: the image is downloaded and put into the gallery with its text. */
    @Test
    public void saveImageDownloadsItIntoTheGallery() throws Exception {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        xview.xviewSaveImageToGallery("{\"url\":\"" + serve("/cat.png", 200, "pixels") + "\",\"text\":\"a cat\"}");
        waitFor(() -> "图片保存到相册成功".equals(ShadowToast.getTextOfLatestToast()));
        var gallery = activity.getContentResolver();
        // The first row of the gallery is taken to be the saved image; column 1 is its
        // description.
        var image = gallery.query(Media.EXTERNAL_CONTENT_URI, new String[]{Media._ID, Media.DESCRIPTION}, null, null, null);
        image.moveToFirst();
        assertEquals("a cat", image.getString(1));
        var saved = gallery.openInputStream(ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, image.getLong(0)));
        assertEquals("pixels", new String(saved.readAllBytes()));
    }

    /** J22: one multipart POST carries the page's fields and files; the page gets the answer. */
    @Test
    public void uploadFileSendsFieldsAndFiles() throws Exception {
        String url = serve("/up", 200, "{\"id\":7}");
        xview.xviewUploadFile("{\"callback\":\"done\",\"url\":\"" + url + "\",\"file_path\":[\""
                + write("a.txt", "alpha") + "\",\"" + write("b.txt", "beta") + "\"]}");
        waitFor(() -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).startsWith("done("));
        assertEquals("{\"data\":{\"id\":7},\"code\":\"0\",\"message\":\"success\"}", lastArg("done"));
        String body = seen.take();
        // Each part header is followed by a blank line (\r\n\r\n) before its content; the file
        // parts are named file0 and file1 in path order.
        for (String part : new String[]{"name=\"callback\"\r\n\r\ndone", "name=\"file0\"; filename=\"a.txt\"",
                "alpha", "name=\"file1\"; filename=\"b.txt\"", "beta"}) {
            assertTrue(body, body.contains(part));
        }
    }

    /** J21, J22: a server error makes the save toast a failure and the upload answer "-1". */
    @Test
    public void serverErrorsFailSaveAndUpload() throws Exception {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A 404 with an empty body; the save must end with the failure toast.
        xview.xviewSaveImageToGallery("{\"url\":\"" + serve("/gone.png", 404, "") + "\"}");
        waitFor(() -> "保存图片失败".equals(ShadowToast.getTextOfLatestToast()));
        // The 500 status must give code -1, even with an empty file list.
        xview.xviewUploadFile("{\"callback\":\"done\",\"url\":\"" + serve("/up", 500, "") + "\",\"file_path\":[]}");
        waitFor(() -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).startsWith("done("));
        assertEquals("-1", answer("done").getString("code"));
    }

    /** J22: a file outside the app's folders, or another host than the site's, is refused with "-1"; nothing is sent. */
    @Test
    public void uploadFileKeepsToTheAppsFilesAndTheSite() throws Exception {
        String url = serve("/up", 200, "{}");
        // a.txt in the files folder is not under the write path used by write, so it counts as
        // outside the app's folders.
        File secret = Files.writeString(new File(activity.getFilesDir(), "a.txt").toPath(), "secret").toFile();
        String[] bad = {url + "\",\"file_path\":[\"" + secret, url.replace("localhost", "127.0.0.1") + "\",\"file_path\":[\"" + write("b.txt", "beta")};
        for (int i = 0; i < 2; i++) {
            xview.xviewUploadFile("{\"callback\":\"cb" + i + "\",\"url\":\"" + bad[i] + "\"]}");
            // There is no waitFor: the refusal is already answered by the time lastArg has run the
            // looper.
            assertEquals("-1", answer("cb" + i).getString("code"));
        }
        // Neither refused call reached the server.
        assertTrue(seen.isEmpty());
    }

    /** J23: the chooser opens for CHOOSE_FILE with the type; its paths reach onFileResult. */
    @Test
    public void chooserFileHandsPathsToOnFileResult() throws Exception {
        xview.chooserFile("image/*");
        var started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RequestCode.CHOOSE_FILE, started.requestCode);
        assertEquals(FileChooserActivity2.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("image/*", started.intent.getStringExtra("type"));
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("paths", new ArrayList<>(List.of(new File("/c.png")))));
        assertEquals("/c.png", ShadowLog.getLogsForTag("file").get(0).msg);
    }

    /** J25: post and get send their parameters; the answer parses as a String or a bean. */
    @Test
    public void postAndGetParseStringOrBean() throws Exception {
        String url = serve("/api", 200, "{\"file_path_video\":\"v\"}");
        List<Object> got = new ArrayList<>();
        HttpClient http = HttpClient.newInstance();
        http.post(activity, url, Map.of("k", "v"), into(got), String.class);
        waitFor(() -> got.size() == 1);
        http.get(activity, url, Map.of("k", "v"), into(got), RecordVideoModel.class);
        waitFor(() -> got.size() == 2);
        // post sends k=v as the body with no query; get sends it as the query with an empty body.
        assertEquals(List.of("POST null k=v", "GET k=v "), List.of(seen.take(), seen.take()));
        assertEquals("{\"file_path_video\":\"v\"}", got.get(0));
        // The same JSON is parsed into RecordVideoModel through its file_path_video field.
        assertEquals("v", ((RecordVideoModel) got.get(1)).file_path_video);
    }

    /** J25: upload progress; download into the type's folder; wait dialog until the answer; canCancel. */
    @Test
    public void uploadDownloadAndWaitDialog() throws Exception {
        HttpClient http = HttpClient.newInstance();
        String url = serve("/report.pdf", 200, "ok");
        List<Object> got = new ArrayList<>();
        http.uploadFile(activity, 2, url, Map.of("f", write("a.txt", "alpha")), false, false, String.class, into(got),
                record(OnUploadListener.class, got));
        waitFor(() -> got.contains("ok"));
        assertTrue(got.contains("onProgress[2, 100]"));
        http.downloadSingleFile(3, url, null, record(DownloadListener.class, got), false);
        // The download is expected at StorageUtil's write path for the url's file name.
        String file = StorageUtil.getWritePath("report.pdf");
        waitFor(() -> got.contains("onFinish[3, " + file + "]"));
        assertEquals("ok", Files.readString(Path.of(file)));
        got.clear();
        // Cleared so that the sizes below count only the wait-dialog calls.
        http.post(activity, 1, url, null, into(got), false, true, String.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // This post's dialog cannot be cancelled, so back leaves it showing until the answer
        // closes it.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        waitFor(() -> got.size() == 1);
        assertFalse(dialog.isShowing());
        // The /silent handler never responds; because cancelling is allowed here, back ends the
        // request and the failure message canceled is recorded.
        http.get(activity, 2, serve("/silent", exchange -> { }) + "/silent", null, into(got), true, true, String.class);
        ShadowDialog.getLatestDialog().onBackPressed();
        waitFor(() -> got.size() == 2);
        assertEquals(List.of("ok", "canceled"), got);
    }

    private File write(String name, String text) throws IOException {
        // Files under StorageUtil's write path are the ones that uploads accept.
        return Files.writeString(Path.of(StorageUtil.getWritePath(name)), text).toFile();
    }

    /** Serves `body` with `code` at path, noting each request in `seen` as "METHOD query body"; returns the url. */
    private String serve(String path, int code, String body) throws IOException {
        return serve(path, exchange -> {
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery() + " "
                    + new String(exchange.getRequestBody().readAllBytes()));
            // The bodies here are ASCII, so the char count equals the byte count; an empty body
            // gives length 0, which HttpExchange sends as chunked.
            exchange.sendResponseHeaders(code, body.length());
            exchange.getResponseBody().write(body.getBytes());
            exchange.close();
        }) + path;
    }

    /** A listener that adds each answer or failure message to `got`. */
    private static <T> HttpListener<T> into(List<Object> got) {
        return new HttpListener<T>() {
            protected void onSucceed(int what, T data) {
                got.add(data);
            }

            protected void onFailed(int what, String message) {
                got.add(message);
            }

            // Ignored, so got holds exactly one entry per success or failure.
            protected void onFinished(int what, String message) {
            }
        };
    }

    /** A `type` listener that adds each call to `got` as "method[arguments]". */
    private static <L> L record(Class<L> type, List<Object> got) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> got.add(method.getName() + Arrays.toString(args))));
    }
}
