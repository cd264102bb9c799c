/*
 * Records microphone audio into an AMR file while the button is held down. A first touch-down with
 * permission starts a MediaRecorder on a new file in the audio directory and schedules timeUp for
 * maxRecordTime seconds later. Lifting the finger or reaching the time limit keeps the recording,
 * and a cancelled gesture or detaching the view throws it away. A non-null recorder marks a
 * recording in progress, and finish clears it, so each press gives at most one callback to the
 * listener with the length and the path.
 */
package com.cyrilin.trade.task.record.manager;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.cyrilin.trade.task.storage.StorageUtil;
import com.cyrilin.trade.util.ToastUtil;

import java.io.File;

/**
 * 按住录音, 松开结束; 到最长时间自动结束; 不足 1 秒或取消则丢弃
 */
public class AudioRecordButton extends Button {

    /**
     * Bound to the main looper, so timeUp runs on the UI thread like the touch events and never
     * runs at the same time as finish.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeUp = new Runnable() {
        @Override
        public void run() {
            finish(true);
        }
    };
    /**
     * In seconds; start multiplies it by 1000L, so the delay is computed as a long and large
     * values do not overflow an int.
     */
    private int maxRecordTime = 60;
    private boolean hasPermission;
    private AudioFinishRecorderListener listener;
    private MediaRecorder recorder;
    private String path;
    private long startTime;

    public AudioRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxRecordTime(int seconds) {
        maxRecordTime = seconds;
    }

    public void setHasRecordPromission(boolean hasPermission) {
        this.hasPermission = hasPermission;
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The result of super is ignored and true is always returned, because a view that does not
        // consume ACTION_DOWN gets no ACTION_UP or ACTION_CANCEL for that gesture.
        super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The recorder == null check stops a second press from replacing a recording that
                // is still running.
                if (hasPermission && recorder == null) {
                    start();
                }
                break;
            case MotionEvent.ACTION_UP:
                finish(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                finish(false);
                break;
            default:
                break;
        }
        return true;
    }

    private void start() {
        // The name is the current time in milliseconds plus ".amr", and the ".amr" ending makes
        // StorageUtil place the file in its audio directory.
        path = StorageUtil.getWritePath(System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: source, then output format, then encoder and file,
            // then prepare and start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            recorder.release();
            recorder = null;
            new File(path).delete();
            ToastUtil.show("录音失败");
            return;
        }
        // The start time is taken only after recording has begun, so the measured length leaves
        // out the setup time.
        startTime = SystemClock.elapsedRealtime();
        setText("松开 结束");
        // For example, with the default of 60 the recording ends by itself after 60000 ms.
        handler.postDelayed(timeUp, maxRecordTime * 1000L);
    }

    /** 结束录音; keep 为 false 时丢弃 */
    private void finish(boolean keep) {
        // This makes repeated calls harmless: if timeUp has already ended the recording, the later
        // ACTION_UP returns here.
        if (recorder == null) {
            return;
        }
        // Removes a pending timeUp so it cannot end a later recording early.
        handler.removeCallbacks(timeUp);
        // The length is capped at maxRecordTime: held 75 s with a 60 s limit gives 60, and 0.4 s
        // gives 0.4, which is then dropped as too short.
        float seconds = Math.min((SystemClock.elapsedRealtime() - startTime) / 1000f, maxRecordTime);
        try {
            // stop can throw when nothing usable was captured; in that case the file is treated as
            // discarded.
            recorder.stop();
        } catch (RuntimeException e) {
            keep = false;
        }
        recorder.release();
        recorder = null;
        setText("按住 说话");
        // The too-short message appears only for recordings that would have been kept, so
        // cancelled ones below 1 s are dropped silently.
        if (keep && seconds < 1) {
            keep = false;
            ToastUtil.show("录音时间太短");
        }
        if (keep && listener != null) {
            listener.onFinished(seconds, path);
        } else if (!keep) {
            new File(path).delete();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Discards any recording in progress so the recorder is released when the view leaves the
        // screen.
        finish(false);
        super.onDetachedFromWindow();
    }

    /**
     * seconds is between 1 and the maximum record time, and filePath is the AMR file that was
     * kept.
     */
    public interface AudioFinishRecorderListener {
        void onFinished(float seconds, String filePath);
    }
}
