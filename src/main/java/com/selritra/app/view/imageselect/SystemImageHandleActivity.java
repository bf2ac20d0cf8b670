/*
 * Lets the user take a photo or pick an image and returns its Uri to the caller, optionally after
 * cropping. On creation it requests storage-read permission, then camera permission, and only when
 * both are granted does it open a chooser that combines a camera capture intent with an image
 * picker. The capture file and its Uri are kept in fields, so onActivityResult can fall back to
 * them when the result carries no data. With the crop flag set, the chosen Uri goes to
 * SystemCropProxyActivity with the stored sizes. Refusals, cancels and missing images end with
 * RESULT_CANCELED.
 */
package com.selritra.app.view.imageselect;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.selritra.app.R;
import com.selritra.app.view.PluosiPermission;
import com.selritra.app.view.crop.SystemCropProxyActivity;

import java.io.File;

public class SystemImageHandleActivity extends Activity {
    /**
     * Request codes that tell the chooser result apart from the crop result in onActivityResult.
     */
    private static final int REQUEST_CODE_IMAGE = 1011;
    private static final int REQUEST_CODE_COVER_CROP = 1014;
    /**
     * Extra keys written by startForResult and read back in onActivityResult to build the crop
     * request.
     */
    private static final String CROP = "crop";
    private static final String EXTRA_ASPECT_X = "aspectX";
    private static final String EXTRA_ASPECT_Y = "aspectY";
    private static final String EXTRA_OUTPUT_X = "outputX";
    private static final String EXTRA_OUTPUT_Y = "outputY";
    private static final int PERMISSION_FILE = 2;

    private Uri imageUri;
    private File imageFile;
    /**
     * One helper per permission; onRequestPermissionsResult passes every permission result to
     * both.
     */
    private PluosiPermission pluosiPermission;
    private PluosiPermission filePermission;


    /**
     * Always sets the crop flag, so screens started this way go through cropping; the final Uri
     * comes back to the caller under requestCode.
     */
    public static void startForResult(Activity activity, final int requestCode, int aspectX, int aspectY, int outputX, int outputY) {
        if (null == activity) {
            return;
        }
        Intent intent = new Intent(activity, SystemImageHandleActivity.class);
        intent.putExtra(CROP, true);
        intent.putExtra(EXTRA_ASPECT_X, aspectX);
        intent.putExtra(EXTRA_ASPECT_Y, aspectY);
        intent.putExtra(EXTRA_OUTPUT_X, outputX);
        intent.putExtra(EXTRA_OUTPUT_Y, outputY);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (filePermission == null) {
            filePermission = new PluosiPermission(this, PERMISSION_FILE);
        }
        // The storage grant is the only route to inputImage. A never-again refusal shows a dialog
        // that can open this app's system settings page, and cancelling that dialog or any
        // ordinary refusal finishes the activity as cancelled.
        filePermission.check(Manifest.permission.READ_EXTERNAL_STORAGE)
                .refuse(new PluosiPermission.PermissionRefuse() {
                    @Override
                    public void onRefuse(String permission, boolean neverAgain) {
                        if (neverAgain) {
                            final AlertDialog dialog = new AlertDialog.Builder(SystemImageHandleActivity.this)
                                    .setMessage("授予存储权限后才能继续此操作")
                                    .setCancelable(true)
                                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Uri uri = Uri.parse("package:" + getPackageName());
                                            Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                                            startActivity(settingsIntent);
                                        }
                                    }).setOnCancelListener(dialogInterface -> cancel())
                                    .create();
                            dialog.show();
                            // The colour is set after show(), once the dialog's buttons exist.
                            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                        } else {
                            cancel();
                        }
                    }
                }).grant(this::inputImage);
    }

    /**
     * 选择照片
     */
    private void inputImage() {
        if (null == pluosiPermission) {
            pluosiPermission = new PluosiPermission(this);
        }
        // Same refusal handling as the storage check, applied to the camera.
        pluosiPermission.check(Manifest.permission.CAMERA).refuse(((permission, neverAgain) -> {
            if (neverAgain) {
                AlertDialog dialog = new AlertDialog.Builder(SystemImageHandleActivity.this)
                        .setMessage("授予相机权限后才能继续此操作")
                        .setCancelable(true)
                        .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Uri uri = Uri.parse("package:" + getPackageName());
                                Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                                startActivity(settingsIntent);
                            }
                        }).setOnCancelListener(dialogInterface -> cancel())
                        .create();
                dialog.show();
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
            } else {
                cancel();
            }
        })).grant(() -> {

            // captureImageFromCamera runs here, so every chooser launch creates a new target file
            // and Uri. The picker becomes the chooser's main intent, and the title set here
            // replaces the one createChooserIntent put in.
            Intent intent = createChooserIntent(captureImageFromCamera());
            intent.putExtra(Intent.EXTRA_INTENT, createFileChooserIntent());
            intent.putExtra(Intent.EXTRA_TITLE, "请拍摄照片或选择文件");

            startActivityForResult(intent, REQUEST_CODE_IMAGE);
        });
    }

    /**
     * Shared exit for refusals and failures: reports RESULT_CANCELED and closes.
     */
    private void cancel() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    private Intent createFileChooserIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        return intent;
    }

    /**
     * The varargs intents become the chooser's extra entries, shown beside its main EXTRA_INTENT,
     * which the caller must add.
     */
    private Intent createChooserIntent(Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooser.putExtra(Intent.EXTRA_TITLE, "请选择要上传的文件");
        return chooser;
    }

    /**
     * 相机拍照获取图片intent
     */
    private Intent captureImageFromCamera() {
        // Prefers the external cache when storage is mounted, and uses the internal cache when
        // that is not the case or the call returns null.
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = getExternalCacheDir();
        }
        if (dir == null) {
            dir = getCacheDir();
        }
        // The current time in milliseconds names the file, so each capture gets a new name unless
        // two captures fall in the same millisecond.
        imageFile = new File(dir, System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Above API 23 the camera gets a FileProvider content Uri plus read permission, and the
        // authority must match a declared provider or getUriForFile throws; older releases pass a
        // plain file Uri instead.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            imageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", imageFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            imageUri = Uri.fromFile(imageFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
        }
        return intent;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards every result to both helpers, whichever one made the request.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (null != pluosiPermission) {
            pluosiPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (null != filePermission) {
            filePermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes other than OK and CANCELED are ignored and leave this activity open.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_COVER_CROP) {
                // Crop result: a returned Uri finishes with RESULT_OK and passes the crop
                // activity's intent on unchanged, while a missing Uri cancels.
                if (data != null && data.getData() != null) {
                    Intent resultIntent = new Intent();
                    resultIntent.setData(data.getData());
                    setResult(Activity.RESULT_OK, data);
                    finish();
                } else {
                    cancel();
                }
            } else if (requestCode == REQUEST_CODE_IMAGE) {
                Uri result = null;
                // A picker returns its Uri in data, but a camera writing to EXTRA_OUTPUT usually
                // returns none, so the saved file is used when it exists.
                if (data != null && data.getData() != null) {
                    result = data.getData();
                } else {
                    if (imageFile.exists()) {
                        result = imageUri;
                    }
                }
                if (result != null) {
                    // With the crop flag the Uri goes to the crop screen, and any missing size
                    // extra defaults to -1; without the flag the Uri is returned directly.
                    if (getIntent().getBooleanExtra(CROP, false)) {
                        startActivityForResult(SystemCropProxyActivity.getStartIntent(this, result,
                                getIntent().getIntExtra(EXTRA_ASPECT_X, -1),
                                getIntent().getIntExtra(EXTRA_ASPECT_Y, -1),
                                getIntent().getIntExtra(EXTRA_OUTPUT_X, -1),
                                getIntent().getIntExtra(EXTRA_OUTPUT_Y, -1)), REQUEST_CODE_COVER_CROP);
                    } else {
                        Intent resultIntent = new Intent();
                        resultIntent.setData(result);
                        setResult(Activity.RESULT_OK, resultIntent);
                        finish();
                    }
                } else {
                    cancel();
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            cancel();
        }
    }
}
