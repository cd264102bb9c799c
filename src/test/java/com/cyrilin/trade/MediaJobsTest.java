/*
 * Checks the media bridge calls: picking images, scanning QR codes, recording video and audio,
 * playing audio and choosing a local video. Each test starts a job through xview and takes the
 * activity, dialog or service it started. It plays that part with real files in the cache
 * directory, feeds the result back to MainActivity and reads the callback's JSON. Native graphics
 * mode makes Bitmap pixels and PNG encoding real, which the base64 images and QR decoding need.
 * Camera, audio and storage permissions are granted before each test.
 */
package com.cyrilin.trade;

import static android.Manifest.permission.*;
import static android.app.Activity.RESULT_OK;
import static android.graphics.Bitmap.Config.ARGB_8888;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.*;
import android.content.Intent;
import android.graphics.*;
import android.net.Uri;
import android.os.Vibrator;
import android.view.*;
import android.widget.Button;

import com.cyrilin.trade.task.music.MusicService;
import com.cyrilin.trade.task.video.VideoMessageHelper;
import com.cyrilin.trade.ui.activity.*;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.*;
import java.nio.file.*;
import java.util.*;

import org.junit.*;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaJobsTest extends AppHelper {
    @Before
    public void allow() {
        grant(CAMERA, RECORD_AUDIO, WRITE_EXTERNAL_STORAGE);
    }

    // J7: the picker opens for maxnumber images, or a toast; the page gets them as base64.
    @Test
    public void uploadImageAnswersBase64Pictures() throws Exception {
        // Without a callback, only the picker's max extra is checked.
        xview.xviewUploadImage("{\"maxnumber\":1}");
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("max", 0));
        // With no maxnumber, no picker starts; otherwise the next getNextStartedActivity would
        // return it with max 0. A toast naming the method is shown instead.
        xview.xviewUploadImage("{}");
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("xviewUploadImage"));
        xview.xviewUploadImage("{\"maxnumber\":2,\"callback\":\"cb\"}");
        var picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(2, picker.getIntExtra("max", 0));
        var png = png(Bitmap.createBitmap(9, 9, ARGB_8888), "a.png");
        // The same path is chosen twice, so the answer's data array has two entries and index 1
        // exists.
        shadowOf(activity).receiveResult(picker, RESULT_OK, chosen(png, png));
        // The answer arrives asynchronously, so the test polls until a first script has been
        // evaluated.
        waitFor(() -> shadowOf(webView).getLastEvaluatedJavascript() != null);
        var answer = answer("cb");
        assertEquals("0", answer.getString("code"));
        // The prefix says jpeg although the picture was saved as PNG.
        assertEquals("data:image/jpeg;base64,", answer.getJSONArray("data").getJSONObject(1).getString("fileBase64Prefix"));
        xview.xviewUploadImage("{\"maxnumber\":1,\"callback\":\"gone\"}");
        // gone.png is never written, so the job must answer -1.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), RESULT_OK, chosen(activity.getCacheDir() + "/gone.png"));
        // The last script still belongs to cb until the new answer arrives, which is why the
        // prefix is checked.
        waitFor(() -> shadowOf(webView).getLastEvaluatedJavascript().startsWith("gone("));
        assertEquals("-1", answer("gone").getString("code"));
    }

    // J8: a QR code from a picture or the camera reaches the page, or fails; the light toggles.
    @Test
    public void scanBarcodeAnswersTheText() throws Exception {
        var matrix = new QRCodeWriter().encode("qr text", BarcodeFormat.QR_CODE, 200, 200);
        var code = Bitmap.createBitmap(200, 200, ARGB_8888);
        // Copies the 200 by 200 matrix pixel by pixel: i = 201 gives x = 1, y = 1, and set bits
        // become black.
        for (int i = 0; i < 40000; i++) {
            code.setPixel(i % 200, i / 200, matrix.get(i % 200, i / 200) ? Color.BLACK : Color.WHITE);
        }
        assertEquals("{\"data\":\"qr text\",\"code\":\"0\",\"message\":\"success\"}", picture(png(code, "qr.png")));
        var blank = png(Bitmap.createBitmap(9, 9, ARGB_8888), "blank.png");
        assertEquals("{\"data\":\"\",\"code\":\"-1\",\"message\":\"二维码没找到\"}", picture(blank));
        // Returning no path at all gives a different message from a picture that has no code in
        // it.
        assertEquals("{\"data\":\"\",\"code\":\"-1\",\"message\":\"图片没找到\"}", picture());
        var scanner = scanner();
        var light = scanner.findViewById(R.id.iv_qr_light);
        light.performClick();
        assertTrue(light.isSelected());
        light.performClick();
        assertFalse(light.isSelected());
        scanner.onScanQRCodeSuccess("hello");
        // A decoded result vibrates for 200 ms before answering.
        assertEquals(200, shadowOf(scanner.getSystemService(Vibrator.class)).getMilliseconds());
        assertEquals("{\"data\":\"hello\",\"code\":\"0\",\"message\":\"success\"}", finished(scanner));
        scanner = scanner();
        scanner.onScanQRCodeOpenCameraError();
        assertEquals("{\"data\":\"\",\"code\":\"-1\",\"message\":\"打开相机出错\"}", finished(scanner));
    }

    // J9: a video stopped by button or time (3..30, else 10 s) reaches the page; "-1" under 10 KB.
    @Test
    public void recordVideoAnswersTheFiles() throws Exception {
        // Asks for 40 s, which is outside 3..30, so the recorder must receive 10; the file is
        // exactly 10 KB, the smallest size that still succeeds.
        var recorder = recorder(40, 10, 10 * 1024);
        var path = recorder.getIntent().getStringExtra("path");
        // Registers a frame for the video path so that a thumbnail can be taken from it.
        ShadowMediaMetadataRetriever.addFrame(path, 1, Bitmap.createBitmap(8, 8, ARGB_8888));
        // The first Button found in the window is clicked to stop the recording by hand.
        find(recorder.getWindow().getDecorView(), Button.class).performClick();
        finished(recorder);
        var data = answer("cb").getJSONObject("data");
        assertEquals(path, data.getString("file_path_video"));
        // In base64, a PNG's signature begins with iVBOR, so the thumbnail is PNG-encoded.
        assertTrue(data.getString("imagebase64").startsWith("data:image/png;base64,iVBOR"));
        assertTrue(new File(data.getString("file_path_image")).isFile());
        // A 3 s limit is kept as given; the file is one byte under 10 KB.
        recorder = recorder(3, 3, 10 * 1024 - 1);
        // Advances the main looper 3 s so that the time limit ends the recording without a click.
        idleMainLooper(3, SECONDS);
        assertEquals("{\"data\":\"\",\"code\":\"-1\",\"message\":\"视频文件太小无法使用\"}", finished(recorder));
        // The file that is too small is also deleted.
        assertFalse(new File(recorder.getIntent().getStringExtra("path")).exists());
    }

    // J10: audio ends on release or at the max time for the page; close dismisses.
    @Test
    public void recordAudioAnswersTheFile() throws Exception {
        var dialog = audioDialog();
        press(dialog, MotionEvent.ACTION_DOWN);
        // Two seconds pass between press and release, which gives time 2.
        idleMainLooper(2, SECONDS);
        press(dialog, MotionEvent.ACTION_UP);
        var data = answer("cb").getJSONObject("data");
        assertEquals(2, data.getDouble("time"), 0);
        assertTrue(data.getString("file_path_audio").endsWith(".amr"));
        assertFalse(dialog.isShowing());
        dialog = audioDialog();
        press(dialog, MotionEvent.ACTION_DOWN);
        // With no release, the 3 s maximum set by audioDialog ends the recording at time 3.
        idleMainLooper(3, SECONDS);
        assertEquals(3, answer("cb").getJSONObject("data").getDouble("time"), 0);
        dialog = audioDialog();
        // Closing before any press dismisses the dialog; no answer is checked.
        dialog.findViewById(R.id.btn_close_record).performClick();
        assertFalse(dialog.isShowing());
    }

    // J11: the page plays, pauses, resumes and stops its url.
    @Test
    public void playAudioPlaysPausesResumesAndStops() throws Exception {
        // Registers song.mp3 so that the shadow player accepts it as a data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("song.mp3"), new ShadowMediaPlayer.MediaInfo());
        audio("play");
        // The service is created from the intent that play started, because Robolectric records
        // the start but does not run the service.
        var service = Robolectric.buildService(MusicService.class, shadowOf(activity).getNextStartedService()).create().startCommand(0, 1).get();
        assertEquals("play", answer("cb").getString("data"));
        audio("pause");
        assertEquals("pause", answer("cb").getString("data"));
        audio("play");
        assertEquals("play", answer("cb").getString("data"));
        audio("stop");
        // stop ends the service through stopSelf.
        assertTrue(shadowOf(service).isStoppedBySelf());
        audio("play");
        // Playing after stop starts the service again.
        assertNotNull(shadowOf(activity).getNextStartedService());
    }

    // J26: a chosen video up to 20 MB reaches the listener, others a toast.
    @Test
    public void chooseVideoFromLocalHandsOnTheVideo() throws Exception {
        var picked = new ArrayList<String>();
        // 12 and 11 are the request codes; the local chooser uses 12.
        var helper = new VideoMessageHelper(activity, picked::add).showVideoSource(12, 11);
        helper.chooseVideoFromLocal();
        assertEquals(12, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        var video = video("v.mp4", 20 * 1024 * 1024);
        // Exactly 20 MB is accepted; a file one byte larger and a name that is not a video are
        // refused with toasts, so only the first path reaches picked.
        helper.onGetLocalVideoResult(video);
        helper.onGetLocalVideoResult(video("big.mp4", 20 * 1024 * 1024 + 1));
        assertEquals("视频文件不能超过20M", ShadowToast.getTextOfLatestToast());
        helper.onGetLocalVideoResult(video("v.txt", 1));
        assertEquals("请选择视频文件", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(video.getData().getPath()), picked);
    }

    private File file(String name, byte[] bytes) throws Exception {
        return Files.write(new File(activity.getCacheDir(), name).toPath(), bytes).toFile();
    }

    private String png(Bitmap bitmap, String name) throws Exception {
        var out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return file(name, out.toByteArray()).getPath();
    }

    private Intent video(String name, int length) throws Exception {
        // Builds a file Uri over a zero-filled file of the given length; the helper judges the
        // file by its size and name.
        return new Intent().setData(Uri.fromFile(file(name, new byte[length])));
    }

    private static Intent chosen(String... paths) {
        return new Intent().putStringArrayListExtra("result", new ArrayList<>(List.of(paths)));
    }

    private String finished(Activity started) {
        // The started activity must have set RESULT_OK; its result intent is then delivered to
        // MainActivity with the original intent, as onActivityResult would receive it.
        assertEquals(RESULT_OK, shadowOf(started).getResultCode());
        shadowOf(activity).receiveResult(started.getIntent(), RESULT_OK, shadowOf(started).getResultIntent());
        return lastArg("cb");
    }

    private QRCodeActivity scanner() {
        xview.xviewScanBarcode("{\"callback\":\"cb\"}");
        // The scanner is built from the intent that xviewScanBarcode started, because Robolectric
        // does not launch it.
        return Robolectric.buildActivity(QRCodeActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    private String picture(String... paths) throws Exception {
        var scanner = scanner();
        scanner.findViewById(R.id.tv_qr_photos).performClick();
        shadowOf(scanner).receiveResult(shadowOf(scanner).getNextStartedActivity(), RESULT_OK, chosen(paths));
        // Decoding the picked picture ends with finish(), which happens asynchronously.
        waitFor(scanner::isFinishing);
        return finished(scanner);
    }

    private RecorderVideoActivity recorder(int time, int expected, int bytes) throws Exception {
        xview.xviewRecordVideo("{\"time\":" + time + ",\"callback\":\"cb\"}");
        var start = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected, start.getIntExtra("time", 0));
        // The file is written before the activity exists, so its size is fixed when recording
        // ends.
        Files.write(Paths.get(start.getStringExtra("path")), new byte[bytes]);
        var recorder = Robolectric.buildActivity(RecorderVideoActivity.class, start).setup().get();
        // Calls the surface callback directly with the SurfaceView's holder, as if the surface had
        // been created.
        recorder.surfaceCreated(find(recorder.getWindow().getDecorView(), SurfaceView.class).getHolder());
        return recorder;
    }

    private Dialog audioDialog() {
        xview.xviewRecordAudio("{\"time\":3,\"callback\":\"cb\"}");
        // Runs the looper so that the dialog is shown before it is fetched.
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void press(Dialog dialog, int action) {
        // Sends a bare event at 0,0 with zero times straight to the button's onTouchEvent.
        dialog.findViewById(R.id.em_tv_btn).onTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    private void audio(String state) {
        xview.xviewPlayAudio("{\"state\":\"" + state + "\",\"url\":\"song.mp3\",\"callback\":\"cb\"}");
        idle();
    }
}
