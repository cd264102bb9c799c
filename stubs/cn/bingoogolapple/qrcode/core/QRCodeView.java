// Stand-in for the QR scanner view library (not served): the camera is a device; this only keeps state.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class QRCodeView extends FrameLayout {
    protected Delegate mDelegate;
    protected boolean mCameraOn, mSpotting, mScanRectShown, mFlashlightOn;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    /**
     * Only sets a flag here; the library's view opens the device camera and starts its preview.
     */
    public void startCamera() {
        mCameraOn = true;
    }

    public void stopCamera() {
        mCameraOn = mSpotting = mScanRectShown = mFlashlightOn = false;
    }

    public void startSpot() {
        mSpotting = true;
    }

    public void showScanRect() {
        mScanRectShown = true;
    }

    public void openFlashlight() {
        mFlashlightOn = true;
    }

    public void closeFlashlight() {
        mFlashlightOn = false;
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }
}
