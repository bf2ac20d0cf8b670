/*
 * Runs the screen for submitting a new fishing spot. It collects a name, address, phone,
 * description, a city from a dialog, a map location and two cropped images (a cover and a proof
 * document), and hands them to AddFishingViewModel. Each image goes through the same chain:
 * storage permission, then camera permission, then a chooser offering the camera or the gallery,
 * then UCrop, then the view model's upload. The request codes carry the cover-or-card choice
 * through every step, and onActivityResult dispatches on them. imageFile and imageUri link the
 * camera intent to its result and survive recreation through the saved state.
 */
package com.selritra.app.view.fishing.add;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProviders;

import com.huawei.hms.maps.model.LatLng;
import com.selritra.app.R;
import com.selritra.app.bean.address.Province;
import com.selritra.app.dialog.AddressDialog;
import com.selritra.app.utils.DensityUtils;
import com.selritra.app.view.BaseActivity;
import com.selritra.app.view.LinkUsActivity;
import com.selritra.app.view.PluosiPermission;
import com.selritra.app.view.location.LocationHuaWeiActivity;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.UUID;

public class AddFishingActivity extends BaseActivity {

    /**
     * Each startActivityForResult call gets one of these codes so onActivityResult can tell which
     * flow returned; the two crop codes mark UCrop's results apart from the raw pick or capture
     * results for the same image.
     */
    private static final int REQUEST_CODE_COVER = 1011;
    private static final int REQUEST_CODE_CARD = 1012;
    private static final int REQUEST_CODE_LOCATION = 1013;
    private static final int REQUEST_CODE_COVER_CROP = 1014;
    private static final int REQUEST_CODE_CARD_CROP = 1015;

    /**
     * Passed to the PluosiPermission used for storage checks, whose results arrive in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_FILE = 2;

    private AddFishingViewModel viewModel;
    /**
     * Built lazily on first use and reused, so repeated taps show the same dialog rather than a
     * new one.
     */
    private AlertDialog coverHitDialog, documentHitDialog;

    /**
     * The camera output file and its URI are set by captureImageFromCamera and cleared after each
     * pick result, so they describe only the latest capture; the saved state keeps them for a
     * screen recreated while the camera app is open.
     */
    private File imageFile;

    /**
     * Created lazily in uploadFile and kept so onRequestPermissionsResult can forward results to
     * it.
     */
    private PluosiPermission filePermission;
    private AddressDialog addressDialog;

    private TextView locationV;

    /**
     * A null activity makes this a no-op.
     */
    public static void start(Activity activity) {
        if (activity == null)
            return;
        activity.startActivity(new Intent(activity, AddFishingActivity.class));
    }

    /**
     * Shown only when storage permission is not yet granted; its positive button continues into
     * the same uploadFile path a granted tap uses.
     */
    private void requestCoverPermission() {
        if (coverHitDialog == null) {
            coverHitDialog = new AlertDialog.Builder(this)
                    .setTitle("文件权限使用说明")
                    .setMessage("用于上传封面。")
                    .setPositiveButton("去授权", (dialogInterface, which) -> {
                        uploadFile(REQUEST_CODE_COVER);
                    }).create();
        }
        coverHitDialog.show();
        // The button is fetched after show() because AlertDialog creates its buttons when shown;
        // before that getButton can return null.
        Button button = coverHitDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (button != null)
            button.setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Same as requestCoverPermission, but the positive button starts the proof-document flow with
     * REQUEST_CODE_CARD.
     */
    private void requestDocumentPermission() {
        if (documentHitDialog == null) {
            documentHitDialog = new AlertDialog.Builder(this)
                    .setTitle("文件权限使用说明")
                    .setMessage("用于上传正面材料。")
                    .setPositiveButton("去授权", (dialogInterface, which) -> {
                        uploadFile(REQUEST_CODE_CARD);
                    }).create();
        }
        documentHitDialog.show();
        Button button = documentHitDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (button != null)
            button.setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * First step of the image chain: checks storage permission, and on grant moves on to the
     * camera permission step, passing code through unchanged so the eventual activity result keeps
     * its cover or card meaning.
     */
    private void uploadFile(int code) {

        if (filePermission == null)
            filePermission = new PluosiPermission(this, PERMISSION_FILE);
        filePermission.check(Manifest.permission.READ_EXTERNAL_STORAGE)
                .refuse((permission, rational) -> {
                    // The settings dialog is shown only when rational is true; when it is false
                    // the refusal ends the flow silently.
                    if (rational) {
                        AlertDialog dialog = new AlertDialog.Builder(this)
                                .setMessage("授予存储权限后才能继续此操作")
                                .setCancelable(true)
                                .setPositiveButton("去设置", (dialogInterface, which) -> {
                                    // A package: URI makes ACTION_APPLICATION_DETAILS_SETTINGS
                                    // open this app's own details page.
                                    Uri packageURI = Uri.parse("package:" + getPackageName());
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                            packageURI);
                                    startActivity(intent);
                                }).create();
                        dialog.show();
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                                .setTextColor(getResources().getColor(R.color.colorPrimary));
                    }
                })
                .grant(() -> {
                    requestCameraPermission(code);
                });

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_fishing_place_add);
        // Restores the camera target after recreation, so a capture that finishes while this
        // screen was destroyed can still be found by onActivityResult.
        if (savedInstanceState != null) {
            imageFile = (File) savedInstanceState.getSerializable("imageFile");
            imageUri = savedInstanceState.getParcelable("imageUri");
        }

        findViewById(R.id.layout_location).setOnClickListener(v -> {
            LocationHuaWeiActivity.start(this, REQUEST_CODE_LOCATION);
        });

        locationV = findViewById(R.id.tv_location);
        TextView cityTV = findViewById(R.id.tv_city);

        viewModel = ViewModelProviders.of(this).get(AddFishingViewModel.class);
        findViewById(R.id.img_back).setOnClickListener(v -> onBackPressed());

        addressDialog = new AddressDialog(this);
        // The label joins the three names with no separator, while the view model receives the
        // area key and the names joined by commas, e.g. province P, city C, area A becomes
        // "P,C,A".
        addressDialog.setOnSureListener(new AddressDialog.OnSureListener() {
            @Override
            public void onSelected(Province province, Province.City city, Province.Area area) {

                cityTV.setText(province.getValue() + city.getValue() + area.getValue());
                viewModel.updateCity(area.getKey(), province.getValue()
                        + "," + city.getValue()
                        + "," + area.getValue());

            }
        });
        findViewById(R.id.layout_city).setOnClickListener(v -> {
            addressDialog.show();
        });

        TextView titleTV = findViewById(R.id.tv_title);
        titleTV.setText("钓场入驻");

        viewModel.isLoadingLiveData.observe(this, loading -> updateLoadingState(loading));
        viewModel.messageLiveData.observe(this, s -> toast(s));
        // Only a true value closes the screen; false, posted on a server error, leaves the form
        // open for another try.
        viewModel.isAddSuccess.observe(this, success -> {
            if (success) {
                toast("提交成功，请等待审核");
                finish();
            }
        });
        findViewById(R.id.tv_linkUs).setOnClickListener(v -> {
            LinkUsActivity.start(this);
        });
        EditText nameEdit = findViewById(R.id.edit_name);
        EditText detailEdit = findViewById(R.id.edit_detailPath);
        EditText phoneEdit = findViewById(R.id.edit_phone);
        EditText infoEdit = findViewById(R.id.edit_info);

        // All validation happens in the view model, which posts a message for the first missing
        // field instead of submitting.
        findViewById(R.id.tv_right).setOnClickListener(v -> {
            viewModel.addFishing(nameEdit.getText().toString(), detailEdit.getText().toString(),
                    phoneEdit.getText().toString(), infoEdit.getText().toString());
        });
        ImageView coverView = findViewById(R.id.img_cover);
        // A null bitmap hides the preview; a non-null one shows it only after a successful upload.
        viewModel.coverLiveData.observe(this, bitmap -> {
            if (bitmap != null) {
                coverView.setImageBitmap(bitmap);
                coverView.setVisibility(View.VISIBLE);
            } else
                coverView.setVisibility(View.GONE);
        });
        // With storage already granted the explanation dialog is skipped and the flow goes
        // straight to uploadFile.
        findViewById(R.id.layout_cover).setOnClickListener(v -> {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                uploadFile(REQUEST_CODE_COVER);
            } else {
                requestCoverPermission();
            }
        });


        findViewById(R.id.layout_img).setOnClickListener(v -> {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                uploadFile(REQUEST_CODE_CARD);
            } else {
                requestDocumentPermission();
            }

        });
        ImageView cardView = findViewById(R.id.img_card);

        viewModel.cardLiveData.observe(this, bitmap -> {
            if (bitmap != null) {
                cardView.setVisibility(View.VISIBLE);
                cardView.setImageBitmap(bitmap);
            } else {
                cardView.setVisibility(View.GONE);
            }
        });
    }

    private PluosiPermission pluosiPermission;

    /**
     * 校验相机权限
     */
    private void requestCameraPermission(int requestCode) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle("相机权限使用说明")
                    .setMessage("用于拍摄上传封面或证明材料。")
                    .setPositiveButton("去授权", (dialogInterface, which) -> {
                        inputImage(requestCode);
                    }).create();
            dialog.show();
            Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            if (button != null)
                button.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            inputImage(requestCode);
        }
    }

    /**
     * 选择图片
     */
    private void inputImage(int requestCode) {
        if (pluosiPermission == null)
            pluosiPermission = new PluosiPermission(this);
        pluosiPermission.check(Manifest.permission.CAMERA)
                .refuse((permission, rational) -> {
                    if (rational) {
                        AlertDialog dialog = new AlertDialog.Builder(AddFishingActivity.this)
                                .setMessage("授予相机权限后才能继续此操作")
                                .setCancelable(true)
                                .setPositiveButton("去设置", (dialogInterface, which) -> {
                                    Uri packageURI = Uri.parse("package:" + getPackageName());
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                            packageURI);
                                    startActivity(intent);
                                }).create();
                        dialog.show();
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                                .setTextColor(getResources().getColor(R.color.colorPrimary));
                    }
                })
                .grant(() -> {
                    // captureImageFromCamera is called here for its side effect as well: it sets
                    // imageFile and imageUri, which onActivityResult reads when the camera was
                    // chosen.
                    Intent intent = createChooserIntent(captureImageFromCamera());
                    intent.putExtra(Intent.EXTRA_INTENT, createFileChooserIntent());
                    // Putting EXTRA_TITLE again replaces the title set inside createChooserIntent.
                    intent.putExtra(Intent.EXTRA_TITLE, "请拍摄照片或选择文件");
                    // requestCode is REQUEST_CODE_COVER or REQUEST_CODE_CARD, so the pick or
                    // capture result returns with the flow it belongs to.
                    startActivityForResult(intent, requestCode);
                });
    }

    private Intent createFileChooserIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        return intent;
    }

    /**
     * Wraps the given intents as EXTRA_INITIAL_INTENTS; callers add EXTRA_INTENT themselves.
     */
    private Intent createChooserIntent(Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooser.putExtra(Intent.EXTRA_TITLE, "请选择要上传的文件");
        return chooser;
    }

    /**
     * Where the camera writes its photo; it points at imageFile and is read back when the camera
     * result returns without data.
     */
    private Uri imageUri;

    /**
     * Chooses the external cache directory when external storage is mounted and falls back to the
     * internal cache otherwise, then names the file from the current time in milliseconds plus
     * ".jpg".
     */
    private Intent captureImageFromCamera() {
        File imageFileFolder = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            imageFileFolder = getExternalCacheDir();
        }
        // 也许设备没有外部存储空间，尝试使用内部存储空间
        if (imageFileFolder == null) {
            imageFileFolder = getCacheDir();
        }
        String timeStamp = System.currentTimeMillis() + ".jpg";
        imageFile = new File(imageFileFolder, timeStamp);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            imageUri = Uri.fromFile(imageFile);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            cameraIntent.addCategory(Intent.CATEGORY_DEFAULT);
        } else {
            imageUri = FileProvider.getUriForFile(this,
                    getPackageName() + ".fileProvider", imageFile);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // Lets the camera app use the content URI it was given.
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return cameraIntent;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same keys initView reads back after recreation.
        outState.putSerializable("imageFile", imageFile);
        outState.putParcelable("imageUri", imageUri);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (pluosiPermission != null)
            pluosiPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (filePermission != null)
            filePermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_LOCATION) {
            LatLng latLng = LocationHuaWeiActivity.parse(data);
            if (latLng != null) {
                viewModel.updateLatLng(latLng);
                locationV.setText("已选择定位");
            } else {
                // A cancelled or empty location result with RESULT_OK clears the label but leaves
                // any earlier coordinates in the view model.
                locationV.setText(null);
            }
        }
        //裁剪完成 开始上传
        if (resultCode == RESULT_OK && (requestCode == REQUEST_CODE_COVER_CROP ||
                requestCode == REQUEST_CODE_CARD_CROP)) {
            // UCrop.getOutput gives the file URI chosen below as the crop destination; the crop
            // code decides whether it becomes the card or the cover.
            if (viewModel != null && data != null)
                if (requestCode == REQUEST_CODE_CARD_CROP) {
                    viewModel.uploadCard(UCrop.getOutput(data));
                } else {
                    viewModel.uploadCover(UCrop.getOutput(data));
                }
        }
        try {
            Uri uri = null;
            // A gallery pick returns its URI in data; a camera capture returns no data, so the
            // code falls back to the pre-set imageUri when the captured file exists.
            if (resultCode == RESULT_OK && (requestCode == REQUEST_CODE_COVER || requestCode == REQUEST_CODE_CARD) && data != null && data.getData() != null) {
                uri = data.getData();
            } else if (resultCode == RESULT_OK && (requestCode == REQUEST_CODE_COVER || requestCode == REQUEST_CODE_CARD) &&
                    imageFile.exists()) {
                uri = imageUri;
            }
            if (uri != null) {
                if (requestCode == REQUEST_CODE_CARD) {
                    // Caps the crop at screen width minus 30dp with a 192:122 ratio; e.g. a 1080px
                    // screen with dip2px returning 90 gives width 990 and height 990 * 122 / 192 =
                    // 629 after integer division.
                    int width = DensityUtils.getWidthInPx(this) - DensityUtils.dip2px(this, 30);
                    int height = (width * 122) / 192;
                    // Each crop writes to a fresh file in the internal cache named by a random
                    // UUID, so successive crops do not overwrite each other.
                    UCrop.of(uri, Uri.fromFile(new File(getCacheDir().getAbsolutePath() + File.separator + UUID.randomUUID().toString())))
                            .withAspectRatio(192, 122)
                            .withMaxResultSize(width, height)
                            .start(this, REQUEST_CODE_CARD_CROP);


                } else {
                    // Same width cap with a 345:200 ratio; with width 990 the height is 990 * 200
                    // / 345 = 573 after integer division.
                    int width = DensityUtils.getWidthInPx(this) - DensityUtils.dip2px(this, 30);
                    int h = 200;
                    int w = 345;
                    int height = (width * h) / w;
                    UCrop.of(uri, Uri.fromFile(new File(getCacheDir().getAbsolutePath() + File.separator + UUID.randomUUID().toString())))
                            .withAspectRatio(w, h)
                            .withMaxResultSize(width, height)
                            .start(this, REQUEST_CODE_COVER_CROP);
                }
            }
            // Reached after every result that does not throw, including location and crop results,
            // so a later camera result cannot reuse an old capture target.
            imageUri = null;
            imageFile = null;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
