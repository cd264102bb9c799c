/*
 * Records video with audio from the default camera to a caller-given path and returns a result to
 * the activity that started it. start passes the length limit and the path as extras. Recording
 * begins when the preview surface is created and ends on the timer, the stop button or onPause.
 * All three go through stopRecord, which returns RESULT_OK only when the recorder stopped cleanly
 * and then finishes the screen. No data intent is set, so the caller reads the file from the path
 * it chose.
 */
package com.cyrilin.trade.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * 录像: 到 time 秒或点"停止"结束, 录到 path
 */
public class RecorderVideoActivity extends Activity implements SurfaceHolder.Callback {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable stopTask = new Runnable() {
        @Override
        public void run() {
            stopRecord();
        }
    };
    private Camera camera;
    private MediaRecorder recorder;
    private String path;
    private int time;

    public static void start(Activity activity, int time, String path, int requestCode) {
        Intent intent = new Intent(activity, RecorderVideoActivity.class);
        intent.putExtra("time", time);
        intent.putExtra("path", path);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra, recording stops after 10 seconds.
        time = getIntent().getIntExtra("time", 10);
        path = getIntent().getStringExtra("path");
        FrameLayout root = new FrameLayout(this);
        SurfaceView surfaceView = new SurfaceView(this);
        root.addView(surfaceView);
        Button stop = new Button(this);
        stop.setText("停止");
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRecord();
            }
        });
        root.addView(stop, new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
        // Recording cannot start in onCreate: setPreviewDisplay needs the surface, so the work
        // waits for surfaceCreated.
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Does not start again when the surface is recreated during a recording or after the
        // screen has begun to finish.
        if (recorder != null || isFinishing()) {
            return;
        }
        try {
            camera = Camera.open();
            // The platform requires the camera to be unlocked before a MediaRecorder can use it
            // through setCamera.
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            // Sources come first, then the output format, then the encoders; MediaRecorder rejects
            // other orders.
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(path);
            recorder.setPreviewDisplay(holder.getSurface());
            recorder.prepare();
            recorder.start();
            // The timer starts only after recording has started, so the limit counts recorded
            // time.
            handler.postDelayed(stopTask, time * 1000L);
        } catch (Exception e) {
            // Whatever step failed, the resources already taken are released and the caller gets
            // RESULT_CANCELED.
            release();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    private void stopRecord() {
        // The timer is removed first, so a stop button press followed by the timer, or the
        // reverse, does not run the stop twice.
        handler.removeCallbacks(stopTask);
        boolean ok = recorder != null;
        if (ok) {
            try {
                // stop throws when too little was recorded, and that case is reported as
                // cancelled.
                recorder.stop();
            } catch (RuntimeException e) {
                ok = false;
            }
        }
        release();
        if (ok) {
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * The recorder is released before the camera because it is using the camera. Setting both to
     * null makes repeated calls do nothing.
     */
    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen ends the recording with a result. When no recording is running,
        // nothing is done here.
        if (recorder != null) {
            stopRecord();
        }
    }
}
