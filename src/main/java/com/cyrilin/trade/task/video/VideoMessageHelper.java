/*
 * Lets an activity get a video either by recording a new file or by picking one from storage, and
 * passes the chosen path to a listener. Callers set the request codes with showVideoSource, start
 * a choose method, then pass the matching activity result to onCaptureVideoResult or
 * onGetLocalVideoResult. The recording target stays in fields between the start and the result, so
 * both calls must go to the same instance.
 */
package com.cyrilin.trade.task.video;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.cyrilin.trade.R;
import com.cyrilin.trade.task.storage.StorageUtil;
import com.cyrilin.trade.ui.activity.RecorderVideoActivity;
import com.cyrilin.trade.util.FileUtils;
import com.cyrilin.trade.util.StringUtils;
import com.xiaheng.afilechooser.FileChooserActivity2;
import com.xiaheng.afilechooser.utils.FileUtils2;

import java.io.File;

public class VideoMessageHelper {
	private File videoFile;
	private Activity activity;
	private String videoFilePath;
	private int captureRequestCode;
	public int localRequestCode;
	private VideoMessageHelperListener listener;

	public VideoMessageHelper(Activity activity, VideoMessageHelperListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	/**
	 * Must run before the choose methods, or both request codes stay 0.
	 */
	public VideoMessageHelper showVideoSource(int localRequestCode, int captureRequestCode) {
		this.localRequestCode = localRequestCode;
        this.captureRequestCode = captureRequestCode;
        return this;

	}
	
	public void chooseVideoFromCamera(int time) {
        // The file name is the current time in milliseconds plus ".mp4", so each recording gets a
        // new path. This call only fixes the path.
        videoFilePath = StorageUtil.getWritePath(System.currentTimeMillis() + ".mp4");
        videoFile = new File(videoFilePath);
        RecorderVideoActivity.start(activity, time, videoFilePath, captureRequestCode);
    }
	public void chooseVideoFromLocal() {
		Intent intent;
		// Below KitKat the system get-content intent is used. From KitKat on, the app's own file
		// chooser activity is started.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			intent = FileUtils2.createGetContentIntent();
		} else {
			intent = new Intent(activity, FileChooserActivity2.class);
		}
		intent = Intent.createChooser(intent, "Select a file");
		activity.startActivityForResult(intent, localRequestCode);
	}
	public void onGetLocalVideoResult(final Intent data) {
		if (data != null) {
			String filepath = filePathFromIntent(data);
			if (!StringUtils.isEmpty(filepath) && checkVideoFile(filepath)) {
				if (listener != null) {
					listener.onVideoPicked(filepath);
				}
			}
		}
	}
	/**
	 * data is not read. The result is judged only by the file chosen in chooseVideoFromCamera. An
	 * empty file is deleted and no callback is made.
	 */
	public void onCaptureVideoResult(final Intent data) {
		if (videoFile != null && videoFile.exists()) {
			if (videoFile.length() <= 0) {
				videoFile.delete();
			} else {
				if (listener != null) {
					listener.onVideoPicked(videoFilePath);
				}
			}
		}
	}
	 private String filePathFromIntent(final Intent data) {
	        String filepath = "";
	        Uri uri = data.getData();
	        // From KitKat on, FileUtils2 resolves the content URI to a file path. Earlier versions
	        // use the URI path directly.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	            filepath = FileUtils2.getPath(activity, uri);
	        } else {
	            filepath = uri.getPath();
	        }
	        return filepath;
	    }
	 private boolean checkVideoFile(String filePath) {
	        if (FileUtils.isFile(filePath)) {
	            long fileSize = new File(filePath).length();
	            // The limit is 20 * 1024 * 1024 = 20,971,520 bytes. Larger files are rejected with
	            // a toast.
	            if (fileSize > 20 * 1024 * 1024) {
	                Toast.makeText(activity, R.string.im_choose_video_file_size_too_large, Toast.LENGTH_SHORT).show();
	                return false;
	            } else if (!StorageUtil.isValidVideoFile(filePath)) {
	                Toast.makeText(activity, R.string.im_choose_video, Toast.LENGTH_SHORT).show();
	                return false;
	            } else {
	                return true;
	            }
	        }
	        // A path that is not a file is rejected without a toast.
	        return false;
	    }
	 public interface VideoMessageHelperListener {
	        void onVideoPicked(String videoPath);
	 }
}
