/*
 * Gathers a new contest's data into one AddContest object, checks it, uploads the chosen images
 * one by one, then submits the contest and reports the outcome through LiveData. The location and
 * the four times arrive earlier through updateLatLng and updateTime. The text fields are filled in
 * only at submit time, so those updates must come before the submit or the check fails. The
 * uploads run synchronously on a worker thread through uploadFile, and the contest request is
 * enqueued only after every image has returned a URL.
 */
package com.selritra.app.view.competition.launch;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.maps.model.LatLng;
import com.selritra.app.MApplication;
import com.selritra.app.bean.Result;
import com.selritra.app.bean.reponse.FileUpload;
import com.selritra.app.bean.request.AddContest;
import com.selritra.app.net.ApiCallBack;
import com.selritra.app.net.NetHelper;
import com.selritra.app.utils.FileUtils;
import com.selritra.app.view.BaseViewModel;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Response;

public class LaunchCompetitionVM extends BaseViewModel {

    /**
     * Type codes for updateTime; any other value is ignored.
     */
    public static final int SIGN_START = 0;
    public static final int SIGN_END = 1;
    public static final int GAME_START = 2;
    public static final int GAME_END = 3;

    /**
     * Set to true only in the submit success callback; failures go to messageLiveData instead.
     */
    MutableLiveData<Boolean> isLaunchSuccess = new MutableLiveData<>();



    /**
     * Created by whichever of addContest, updateLatLng or updateTime runs first, then reused, so
     * the location and times carry over across submit attempts.
     */
    private AddContest addContest;


    public void addContest(String name, String address, String personCount, String sponsorName, String money, String charge, String phone, String detail, List<Uri> images) {

        // Loading is shown before validation, so each early return below must reset it.
        isLoadingLiveData.setValue(true);

        if (addContest == null) {
            addContest = new AddContest();
        }
        addContest.setName(name);
        addContest.setAddress(address);
        addContest.setNumber(personCount);
        addContest.setOrganizer(sponsorName);
        addContest.setMoney(money);
        addContest.setFee(charge);
        addContest.setContact(phone);
        addContest.setRules(detail);

        // Validation runs on the combined object, so it also catches a location or time that the
        // update methods never set.
        if (!checkParams(addContest)) {
            isLoadingLiveData.setValue(false);
            return;
        }

        // images must be non-null; an empty list stops the submit with a message asking for an
        // image.
        if (images.isEmpty()) {
            messageLiveData.setValue("请上传图片");
            isLoadingLiveData.setValue(false);
            return;
        }

        // Filled only by the worker thread; a new list is made for each call, so a retry starts
        // from scratch.
        List<String> imageUrls = new ArrayList<>();

        // uploadFile blocks on network I/O, so the loop runs off the main thread, and LiveData is
        // updated here with postValue.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (Uri image : images) {

                    String url = uploadFile(image);
                    // The first failed upload posts an error and abandons the whole submit; a
                    // retry uploads every image again.
                    if (TextUtils.isEmpty(url)) {
                        messageLiveData.postValue("图片上传失败");
                        isLoadingLiveData.postValue(false);
                        return;
                    }

                    imageUrls.add(url);

                }

                // uploaded image urls are joined with spaces
                StringBuilder stringBuilder = new StringBuilder();

                for (String url : imageUrls) {
                    // Every URL is followed by a space, so URLs a and b become "a b " with a
                    // trailing space.
                    stringBuilder.append(url).append(" ");
                }

                addContest.setPic(stringBuilder.toString());

                // The callbacks call setValue, which LiveData allows only on the main thread;
                // Retrofit on Android delivers enqueue callbacks there by default.
                NetHelper.getInstance().competitionService.addContest(addContest).enqueue(new ApiCallBack<Object>() {
                    @Override
                    protected void onComplete() {
                        // onComplete clears loading, while success and error each report their
                        // result separately.
                        isLoadingLiveData.setValue(false);
                    }

                    @Override
                    protected void onSuccess(Object data) {
                        isLaunchSuccess.setValue(true);
                    }

                    @Override
                    protected void onError(int code, String desc) {
                        messageLiveData.setValue(desc);
                    }
                });

            }
        }).start();

    }

    private boolean checkParams(AddContest addContest) {
        // Fields are checked in a fixed order and only the first empty one is reported.
        // TextUtils.isEmpty treats null and "" alike, so a value that was never set fails too.
        if (TextUtils.isEmpty(addContest.getName())) {
            messageLiveData.setValue("请输入赛事名称");
            return false;
        }


        if (TextUtils.isEmpty(addContest.getAddress())) {
            messageLiveData.setValue("请输入比赛地点");
            return false;
        }

        // Both coordinates come only from updateLatLng, so submitting without picking a location
        // stops here.
        if (TextUtils.isEmpty(addContest.getLat()) || TextUtils.isEmpty(addContest.getLng())){
            messageLiveData.setValue("请定位比赛位置");
            return false;
        }

        // The four times are set only through updateTime.
        if (TextUtils.isEmpty(addContest.getRegistrationStartTime())){
            messageLiveData.setValue("请选择报名开始时间");
            return false;
        }

        if (TextUtils.isEmpty(addContest.getRegistrationEndTime())){
            messageLiveData.setValue("请选择报名结束时间");
            return false;
        }

        if (TextUtils.isEmpty(addContest.getContestStartTime())){
            messageLiveData.setValue("请选择比赛开始时间");
            return false;
        }

        if (TextUtils.isEmpty(addContest.getContestEndTime())){
            messageLiveData.setValue("请选择比赛结束时间");
            return false;
        }

        if (TextUtils.isEmpty(addContest.getNumber())) {
            messageLiveData.setValue("请输入参赛人数");
            return false;
        }

        if (TextUtils.isEmpty(addContest.getOrganizer())) {
            messageLiveData.setValue("请输入主办方名称");
            return false;
        }

        if (TextUtils.isEmpty(addContest.getMoney())) {
            messageLiveData.setValue("请输入赛事奖金金额");
            return false;
        }

        if (TextUtils.isEmpty(addContest.getFee())) {
            messageLiveData.setValue("请输入赛事服务费金额");
            return false;
        }

        if (TextUtils.isEmpty(addContest.getContact())) {
            messageLiveData.setValue("请输入主办方联系方式");
            return false;
        }

        if (TextUtils.isEmpty(addContest.getRules())) {
            messageLiveData.setValue("请输入赛事章程");
            return false;
        }

        return true;
    }

    public void updateLatLng(LatLng latLng) {
        if (addContest == null) {
            addContest = new AddContest();
        }

        // Coordinates are stored as the default text of the double, so 39.9 becomes "39.9".
        addContest.setLat(latLng.latitude + "");
        addContest.setLng(latLng.longitude + "");
    }

    public void updateTime(int type, String time) {

        if (addContest == null) {
            addContest = new AddContest();
        }

        // An unknown type matches no case and changes nothing.
        switch (type) {
            case SIGN_START:
                addContest.setRegistrationStartTime(time);
                break;
            case SIGN_END:
                addContest.setRegistrationEndTime(time);
                break;
            case GAME_START:
                addContest.setContestStartTime(time);
                break;
            case GAME_END:
                addContest.setContestEndTime(time);
                break;
        }

    }

    /**
     * Runs the upload request on the calling thread, so it must not run on the main thread.
     * Returns the server's URL, or null if the response fails, has no body or no data, or if
     * reading the URI or file fails.
     */
    public String uploadFile(Uri uri) {

        try {

            // The uri is converted to a java.net.URI and then to a File, which needs a file-scheme
            // uri.
            File file = new File(new URI(uri.toString()));

            // The image is compressed and written to a new file, and that new file is what gets
            // uploaded.
            Bitmap compressImage = FileUtils.getCompressImage(MApplication.CONTEXT, file.getPath());

            File newFile = FileUtils.saveBitmapFile(MApplication.CONTEXT, compressImage);

            RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpg"), newFile);

            // The image is sent under the form field name "file", using the new file's name.
            MultipartBody.Part part = MultipartBody.Part.createFormData("file", newFile.getName(), requestBody);

            RequestBody description =
                    RequestBody.create(
                            MediaType.parse("multipart/form-data"), "hello, 这是文件描述");

            Response<Result<FileUpload>> response = NetHelper.getInstance().competitionService.imgUpload(part).execute();

            if (response.isSuccessful() && response.body() != null&&response.body().getData()!= null){
                return response.body().getData().getUrl();
            }

        } catch (URISyntaxException | IOException e) {
            // Errors are only printed; the method then returns null, which the caller treats as a
            // failed upload.
            e.printStackTrace();
        }

        return null;
    }
}
