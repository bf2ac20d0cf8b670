/*
 * Proxy activity that opens the system crop screen for an image Uri and returns the cropped
 * image's Uri as its own result. getStartIntent packs the source Uri, the aspect ratio and the
 * output size. onCreate forwards them to the crop intent and, below Android 10, also names an
 * output file in the external cache dir. onActivityResult returns either that file's Uri or the
 * Uri the crop screen gave back, then finishes. The output Uri is saved across recreation, so a
 * result arriving afterwards still points at the right file.
 */
package com.selritra.app.view.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.util.UUID;

public final class SystemCropProxyActivity extends Activity {
    private static final String EXTRA_ASPECT_X = "aspectX";
    private static final String EXTRA_ASPECT_Y = "aspectY";
    private static final String EXTRA_OUTPUT_X = "outputX";
    private static final String EXTRA_OUTPUT_Y = "outputY";
    private static final String ACTION_CROP = "com.android.camera.action.CROP";
    private static final int REQUEST_PROXY = 0;
    private static final String STATE_OUTPUT = "output";

    private Uri output;


    /**
     * Each size argument is optional: only values above zero reach the crop intent.
     */
    public static Intent getStartIntent(Context context, Uri uri, int aspectX,
                                        int aspectY, int outputX, int outputY) {
        Intent intent = new Intent(context, SystemCropProxyActivity.class);
        intent.setData(uri);
        intent.putExtra(EXTRA_ASPECT_X, aspectX);
        intent.putExtra(EXTRA_ASPECT_Y, aspectY);
        intent.putExtra(EXTRA_OUTPUT_X, outputX);
        intent.putExtra(EXTRA_OUTPUT_Y, outputY);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated while the crop screen is open: that crop's result still comes here, to the
        // output kept before.
        if (savedInstanceState != null) {
            output = savedInstanceState.getParcelable(STATE_OUTPUT);
            return;
        }
        File dir = getExternalCacheDir();
        if (dir == null) {
            Toast.makeText(this,"没有外部存储设备，无法使用裁剪",Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Uri uri = getIntent().getData();
        // -1 marks a missing extra; the checks below then leave that crop option out.
        int aspectX = getIntent().getIntExtra(EXTRA_ASPECT_X, -1);
        int aspectY = getIntent().getIntExtra(EXTRA_ASPECT_Y, -1);
        int outputX = getIntent().getIntExtra(EXTRA_OUTPUT_X, -1);
        int outputY = getIntent().getIntExtra(EXTRA_OUTPUT_Y, -1);

        Intent cropIntent = new Intent(ACTION_CROP);
        cropIntent.setDataAndType(uri, "image/*");
        cropIntent.putExtra("crop", "true");
        if (aspectX > 0) cropIntent.putExtra(EXTRA_ASPECT_X, aspectX);
        if (aspectY > 0) cropIntent.putExtra(EXTRA_ASPECT_Y, aspectY);
        if (outputX > 0) cropIntent.putExtra(EXTRA_OUTPUT_X, outputX);
        if (outputY > 0) cropIntent.putExtra(EXTRA_OUTPUT_Y, outputY);
        //指定裁剪结果通过情况分支——onActivityForResult返回值
        //显示指定出参uri, 如果系统版本在android 10以下需要指定输出路径
        cropIntent.putExtra("return-data", false);

        // Below Android 10 the crop is written to a new, uniquely named file in the external cache
        // dir, and output remembers it; from 10 on output stays null and the Uri returned by the
        // crop screen is used instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            String imagePath = dir.getAbsolutePath()+File.separator+ UUID.randomUUID().toString();
            output = Uri.fromFile(new File(imagePath));
            cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        }
        //android 7.0以上需要给intent添加必要的权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Lets the crop app read the source Uri.
            cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        startActivityForResult(cropIntent, REQUEST_PROXY);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_OUTPUT, output);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Anything but a successful result for this request, including the user backing out, is
        // passed on as cancelled.
        if (requestCode == REQUEST_PROXY && resultCode == Activity.RESULT_OK) {
            Intent resultIntent = new Intent();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { //android 10 返回指定的content
                resultIntent.setData(data.getData());
            } else {
                resultIntent.setData(output);
            }
            setResult(RESULT_OK, resultIntent);
        } else {
            setResult(RESULT_CANCELED);
        }
        // Finishes in every case, so the caller gets exactly one result.
        finish();
    }
}
