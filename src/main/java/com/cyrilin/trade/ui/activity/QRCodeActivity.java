/*
 * Scans a QR code with the camera, or decodes one from a picked photo, and hands the outcome back
 * to the activity that launched it. start() opens it for a result with code 555; preview and
 * recognition begin in onStart and stop in onStop. A camera hit goes straight to returnQrResult,
 * while a photo path comes back through onActivityResult and is decoded off the UI thread by
 * MyAsyncTask, whose onPostExecute reports it. Each outcome is packed as code, result and message
 * under the qr_result extra with RESULT_OK, and the activity then finishes.
 */
package com.cyrilin.trade.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;

import com.cyrilin.trade.R;
import com.cyrilin.trade.common.BaseActivity;
import com.cyrilin.trade.task.image.ImageUploadTask;
import com.cyrilin.trade.task.video.QrCodeImageTask;
import com.cyrilin.trade.task.x5webview.WebViewJavaScriptFunction;

import java.util.List;

public class QRCodeActivity extends BaseActivity implements View.OnClickListener, QRCodeView.Delegate {
    private static final String TAG = QRCodeActivity.class.getSimpleName();

    private QRCodeView mQRCodeView;
    private ImageView ivQrLight;

    /**
     * Static, so the value is shared by all instances; stopping the camera turns the light off, so onStop clears it.
     */
    public static boolean isOpenLight = false;

    /**
     * The launcher matches 555 in its own onActivityResult to recognise the scan reply.
     */
    public static final int Qr_REQUEST_CODE = 555;// 请求码用于返回基本信息
    public static final int REQUEST_IMAGE = 112;// 请求码用于选择图片
    /**
     * Extra key under which the packed result travels back to the caller.
     */
    public static String qr_result = "qr_result";
    private MyAsyncTask myAsyncTask;
    private String type;

    public static void start(Activity activity, String type) {
        Intent intent = new Intent(activity, QRCodeActivity.class);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, Qr_REQUEST_CODE);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_qrcode);
    }

    @Override
    public void initViews() {
        mQRCodeView = findViewById(R.id.zxingview);
        ivQrLight = findViewById(R.id.iv_qr_light);
        initTitle("扫一扫");
    }

    @Override
    public void initListeners() {
        mQRCodeView.setDelegate(this);
        ivQrLight.setOnClickListener(this);
        findViewById(R.id.tv_qr_photos).setOnClickListener(this);

    }

    @Override
    public void initData() {
        // Guards the read; with no intent the type stays null.
        if (getIntent() != null){
            type = getIntent().getStringExtra("type");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_qr_light:
                qrLightState();
                break;
            case R.id.tv_qr_photos:
                openPhotos();
                break;
        }
    }

    private void openPhotos() {
        new QrCodeImageTask().openCameraPhoto(this);
    }

    /**
     * Toggles the flashlight and keeps the static flag and the icon's selected state in step, so
     * the icon shows selected exactly while the light is on.
     */
    private void qrLightState() {
        if (!isOpenLight) {
            mQRCodeView.openFlashlight();
            isOpenLight = true;
        } else {
            mQRCodeView.closeFlashlight();
            isOpenLight = false;
        }
        ivQrLight.setSelected(isOpenLight);

    }

    @Override
    protected void onStart() {
        super.onStart();
        mQRCodeView.startCamera(); // 打开后置摄像头开始预览，但是并未开始识别
        mQRCodeView.startSpot(); // 开始识别
        mQRCodeView.showScanRect();// 显示扫描框
    }

    @Override
    protected void onStop() {
        mQRCodeView.stopCamera(); // 关闭摄像头预览，并且隐藏扫描框
        isOpenLight = false;
        ivQrLight.setSelected(false);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The scanner view is released before the activity itself is torn down.
        mQRCodeView.onDestroy(); // 销毁二维码扫描控件
        super.onDestroy();
        // Only a task that is still running and not already cancelled is stopped; cancel(true) may
        // interrupt the decode, and a cancelled AsyncTask skips onPostExecute, so no result is set
        // on a destroyed activity.
        if (myAsyncTask != null && !myAsyncTask.isCancelled() && myAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            myAsyncTask.cancel(true);
            myAsyncTask = null;
        }
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // A 200 millisecond buzz to confirm a successful scan.
        vibrator.vibrate(200);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        vibrate();
        // Code "0" marks success here; every failure path in this class uses "-1" with an empty
        // result.
        returnQrResult("0", result, "success");
    }

    private void returnQrResult(String code, String result, String message) {

        Intent intent = new Intent();
        // putReturnJsData packs the three values into one string, so the caller reads a single
        // extra.
        intent.putExtra(qr_result, WebViewJavaScriptFunction.putReturnJsData(code , result , message));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        returnQrResult("-1" , "" , "打开相机出错");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scan frame is shown again after returning from the photo picker, whether or not a
        // photo was chosen.
        mQRCodeView.showScanRect();
        photoChooserResultCode(requestCode, resultCode, data);
    }

    protected void photoChooserResultCode(int requestCode, int resultCode, Intent data) {
        // Only a successful pick from ImageUploadTask with data is handled; a cancelled pick
        // returns nothing and leaves the scanner running.
        if ( requestCode == ImageUploadTask.REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            // The picker returns a list of paths under "result"; only the first is decoded, so for
            // ["a.jpg", "b.jpg"] only a.jpg is read.
            List<String> pathList = data.getStringArrayListExtra("result");
            if (pathList != null && pathList.size() > 0) {
                // 识别图片
                myAsyncTask = new MyAsyncTask();
                myAsyncTask.execute(pathList.get(0));
            } else {
                // An empty or missing path list ends the scan with a "-1" reply instead of
                // decoding.
                returnQrResult("-1" , "" , "图片没找到");
            }
        }
    }

    /**
     * Inner class, so it can call returnQrResult on the activity from onPostExecute, which runs on
     * the UI thread.
     */
    class MyAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // A blocking decode of the image file, run on the background thread so the UI stays
            // responsive.
            return QRCodeDecoder.syncDecodeQRCode(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // A null or empty decode means no code was found in the image.
            if (TextUtils.isEmpty(result)) {
                returnQrResult("-1" , "" , "二维码没找到");
            } else {
                returnQrResult("0" , result , "success");

            }
        }
    }
}
