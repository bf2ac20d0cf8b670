/*
 * Builds a single FishingAdd request step by step: location, city and the names returned by the
 * two image uploads are written into it as the user supplies them, and addFishing adds the text
 * fields, checks required values in a fixed order and submits. Each image upload compresses the
 * cropped file on a new thread, saves the bitmap to a file, posts it as multipart, then stores the
 * returned file name and publishes the bitmap for preview. Loading and messages go through
 * isLoadingLiveData and messageLiveData from BaseViewModel.
 */
package com.selritra.app.view.fishing.add;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.maps.model.LatLng;
import com.selritra.app.MApplication;
import com.selritra.app.bean.reponse.FileUpload;
import com.selritra.app.bean.request.FishingAdd;
import com.selritra.app.net.ApiCallBack;
import com.selritra.app.net.NetHelper;
import com.selritra.app.utils.FileUtils;
import com.selritra.app.view.BaseViewModel;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class AddFishingViewModel extends BaseViewModel {

    /**
     * Created lazily by whichever method runs first, so every writer checks for null; fields set
     * earlier stay set across later calls.
     */
    FishingAdd fishingAdd;
    /**
     * Set true on a successful submit and false on a server error; the activity finishes only on
     * true.
     */
    MutableLiveData<Boolean> isAddSuccess = new MutableLiveData<>();
    MutableLiveData<Bitmap> coverLiveData = new MutableLiveData<>();
    MutableLiveData<Bitmap> cardLiveData = new MutableLiveData<>();

    public void updateLatLng(LatLng latLng) {
        if (fishingAdd == null)
            fishingAdd = new FishingAdd();
        // Coordinates are stored as strings by concatenation, e.g. latitude 31.2 becomes "31.2".
        fishingAdd.setLat(latLng.latitude + "");
        fishingAdd.setLng(latLng.longitude + "");
    }

    public void updateCity(String addressArea, String addressAreaName) {
        if (fishingAdd == null)
            fishingAdd = new FishingAdd();
        fishingAdd.setAddressArea(addressArea);
        fishingAdd.setAddressAreaName(addressAreaName);
    }

    public void uploadCover(Uri uri) {
        // The loading flag is raised on the calling thread with setValue, while code inside the
        // new thread uses postValue.
        isLoadingLiveData.setValue(true);
        new Thread(() -> {
            Bitmap bitmap = null;
            try {
                // The crop output from the activity is a file URI, turned into a filesystem path
                // through java.net.URI so the compressor can read it.
                bitmap = FileUtils.getCompressImage(MApplication.CONTEXT, new File(new URI(uri.toString())).getPath());
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            // When compression fails, the loading flag is cleared and the failure is reported.
            if (bitmap == null) {
                isLoadingLiveData.postValue(false);
                messageLiveData.postValue("图片上传失败");
                return;
            }
            // The compressed bitmap, not the cropped file, is what gets uploaded, under the
            // multipart field name "file".
            File file = FileUtils.saveBitmapFile(MApplication.CONTEXT, bitmap);
            RequestBody body = RequestBody.create(MediaType.parse("image/jpg"), file);
            MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), body);
            // bitmap is reassigned after its declaration, so an effectively final copy is needed
            // for the anonymous callback to capture.
            final Bitmap finalBitmap = bitmap;
            NetHelper.getInstance().appService
                    .imgUpload(part)
                    .enqueue(new ApiCallBack<FileUpload>() {
                        @Override
                        protected void onComplete() {
                            isLoadingLiveData.setValue(false);
                        }

                        @Override
                        protected void onSuccess(FileUpload fileUpload) {
                            if (fishingAdd == null)
                                fishingAdd = new FishingAdd();
                            // addFishing refuses to submit until this name is set.
                            fishingAdd.setPic(fileUpload.getFileName());
                            coverLiveData.setValue(finalBitmap);
                        }

                        @Override
                        protected void onError(int code, String message) {
                            messageLiveData.setValue(message);

                        }
                    });

        }).start();
    }

    /**
     * Same path as uploadCover, but the returned name goes to the license field and the preview to
     * cardLiveData.
     */
    public void uploadCard(Uri uri) {
        isLoadingLiveData.setValue(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = FileUtils.getCompressImage(MApplication.CONTEXT, new File(new URI(uri.toString())).getPath());
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                if (bitmap == null) {
                    isLoadingLiveData.postValue(false);
                    messageLiveData.postValue("图片上传失败");
                    return;
                }
                File file = FileUtils.saveBitmapFile(MApplication.CONTEXT, bitmap);
                RequestBody body = RequestBody.create(MediaType.parse("image/jpg"), file);
                MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), body);
                final Bitmap finalBitmap = bitmap;
                NetHelper.getInstance().appService
                        .imgUpload(part)
                        .enqueue(new ApiCallBack<FileUpload>() {
                            @Override
                            protected void onComplete() {
                                isLoadingLiveData.setValue(false);
                            }

                            @Override
                            protected void onSuccess(FileUpload fileUpload) {
                                if (fishingAdd == null)
                                    fishingAdd = new FishingAdd();
                                fishingAdd.setLicense(fileUpload.getFileName());
                                cardLiveData.setValue(finalBitmap);
                            }

                            @Override
                            protected void onError(int code, String message) {
                                messageLiveData.setValue(message);
                            }
                        });
            }
        }).start();
    }

    /**
     * Text fields are written before any check, so they are kept even when validation fails;
     * checks run in order cover, name, city, coordinates, proof, phone, and the first failure
     * posts its message and returns without a request. The detail address and description are not
     * checked, so empty values are sent.
     */
    public void addFishing(String name, String path, String phone, String info) {
        if (fishingAdd == null)
            fishingAdd = new FishingAdd();
        fishingAdd.setName(name);
        fishingAdd.setInfo(info);
        fishingAdd.setAddressDetail(path);
        fishingAdd.setBossPhone(phone);
        if (TextUtils.isEmpty(fishingAdd.getPic())) {
            messageLiveData.setValue("请上传钓场图片");
            return;
        }
        if (TextUtils.isEmpty(fishingAdd.getName())) {
            messageLiveData.setValue("请输入钓场名称");
            return;
        }
        if (TextUtils.isEmpty(fishingAdd.getAddressArea())) {
            messageLiveData.setValue("请选择钓场所在城市");
            return;
        }
        if (TextUtils.isEmpty(fishingAdd.getLat()) || TextUtils.isEmpty(fishingAdd.getLng())) {
            messageLiveData.setValue("请定位钓场位置");
            return;
        }
        if (TextUtils.isEmpty(fishingAdd.getLicense())) {
            messageLiveData.setValue("请上传证明材料");
            return;
        }
        if (TextUtils.isEmpty(fishingAdd.getBossPhone())) {
            messageLiveData.setValue("请输入管理员手机号");
            return;
        }
        // Reached only when every required field is present.
        isLoadingLiveData.setValue(true);
        NetHelper.getInstance().appService
                .addFishingSpot(fishingAdd)
                .enqueue(new ApiCallBack<Object>() {
                    @Override
                    protected void onComplete() {
                        isLoadingLiveData.setValue(false);
                    }

                    @Override
                    protected void onSuccess(Object o) {
                        isAddSuccess.setValue(true);
                    }

                    @Override
                    protected void onError(int code, String message) {
                        // Besides the message, false is posted so observers see the failure; the
                        // activity keeps the screen open.
                        isAddSuccess.setValue(false);
                        messageLiveData.setValue(message);
                    }
                });
    }
}
