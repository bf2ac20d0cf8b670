/*
 * Runs a camera barcode scanner for a caller that started it for a result, and returns the decoded
 * text. start passes the requested BarcodeType as an extra. The scanner previews and scans between
 * onStart and onStop. A successful scan vibrates, returns RESULT_OK with the text under "result",
 * and finishes; callers read it with parseResult.
 */
package com.selritra.app.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.selritra.app.R;

import java.util.HashMap;

/**
 * 二维码扫描
 */
public class ScanActivity extends AppCompatActivity implements QRCodeView.Delegate {
    private static final String TAG = ScanActivity.class.getCanonicalName();
    private static final String TYPE = "barcodeType";

    private ZXingView mZXingView;

    public static void start(Activity activity, int requestCode, BarcodeType type) {
        Intent intent = new Intent(activity, ScanActivity.class);
        intent.putExtra(TYPE, type);
        activity.startActivityForResult(intent, requestCode);
    }

    public static String parseResult(Intent data) {
        // A back press returns RESULT_CANCELED with no Intent, so data is null and this gives an
        // empty string; an Intent lacking the extra still gives null.
        if (data == null) {
            return "";
        }
        return data.getStringExtra("result");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        mZXingView = findViewById(R.id.zxingview);
        mZXingView.setDelegate(this);

        BarcodeType type = (BarcodeType) getIntent().getSerializableExtra(TYPE);
        // A null or CUSTOM type skips setType and leaves the view's own configured type; other
        // types are applied with an empty hint map.
        if (type != null && type != BarcodeType.CUSTOM) {
            mZXingView.setType(type, new HashMap<>());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mZXingView.startCamera(); // 打开摄像头开始预览
        mZXingView.startSpotAndShowRect(); // 显示扫描框并开始识别
    }

    @Override
    protected void onStop() {
        // Pairs with the start in onStart, so the camera is released whenever the screen is no
        // longer visible.
        mZXingView.stopCamera(); // 关闭摄像头预览，并且隐藏扫描框
        super.onStop();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(300);
        }
    }

    @Override
    protected void onDestroy() {
        mZXingView.onDestroy(); // 销毁二维码扫描控件
        super.onDestroy();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        vibrate();
        Intent intent = new Intent();
        intent.putExtra("result", result);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        // Adds the dark-scene tip at most once and removes it by cutting the text at the tip's
        // start, so anything after the tip is dropped too: "X" becomes "X\n<tip>" when dark and
        // "X" again when light.
        String tipText = mZXingView.getScanBoxView().getTipText();
        String ambientBrightnessTip = "\n环境过暗，请打开闪光灯";
        if (isDark) {
            if (!tipText.contains(ambientBrightnessTip)) {
                mZXingView.getScanBoxView().setTipText(tipText + ambientBrightnessTip);
            }
        } else {
            if (tipText.contains(ambientBrightnessTip)) {
                tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip));
                mZXingView.getScanBoxView().setTipText(tipText);
            }
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        Log.e(TAG, "打开相机出错");
    }


}
