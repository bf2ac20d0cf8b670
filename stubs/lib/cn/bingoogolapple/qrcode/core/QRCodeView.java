// Stand-in for BGAQRCode (not served by any reachable registry): a camera scanner view without a
// camera. It keeps the camera and spotting state and shows the scan box while spotting; decoded
// text comes in through handleDecodedText, the camera's entry point.
package cn.bingoogolapple.qrcode.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.selritra.app.R;

public abstract class QRCodeView extends FrameLayout {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    private final ScanBoxView scanBoxView;
    private Delegate delegate;
    private boolean cameraOpen;
    private boolean spotting;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        scanBoxView = new ScanBoxView(context);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.QRCodeView);
        scanBoxView.setTipText(a.getString(R.styleable.QRCodeView_qrcv_qrCodeTipText));
        a.recycle();
        scanBoxView.setVisibility(View.GONE);
        addView(scanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return scanBoxView;
    }

    /**
     * Opens the camera; without the CAMERA permission it stays closed and the delegate hears
     * onScanQRCodeOpenCameraError.
     */
    public void startCamera() {
        if (cameraOpen) {
            return;
        }
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            if (delegate != null) {
                delegate.onScanQRCodeOpenCameraError();
            }
            return;
        }
        cameraOpen = true;
    }

    public void startSpotAndShowRect() {
        startCamera();
        if (cameraOpen) {
            spotting = true;
            scanBoxView.setVisibility(View.VISIBLE);
        }
    }

    public void stopCamera() {
        spotting = false;
        scanBoxView.setVisibility(View.GONE);
        cameraOpen = false;
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    /**
     * The camera's entry point: text decoded from a preview frame. While spotting, the first
     * decoded text ends spotting and goes to the delegate's onScanQRCodeSuccess. Tests call this
     * to simulate a scan.
     */
    public void handleDecodedText(String text) {
        if (!spotting || text == null) {
            return;
        }
        spotting = false;
        if (delegate != null) {
            delegate.onScanQRCodeSuccess(text);
        }
    }
}
