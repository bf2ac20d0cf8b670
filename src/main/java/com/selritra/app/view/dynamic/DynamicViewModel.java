/*
 * Loads the order progress data for DynamicFragment with one request per refresh. It reports
 * through three LiveData: the loading flag and the message from BaseViewModel, and
 * dynamicInfoLiveData defined here.
 */
package com.selritra.app.view.dynamic;

import androidx.lifecycle.MutableLiveData;

import com.selritra.app.bean.DynamicInfo;
import com.selritra.app.net.ApiCallBack;
import com.selritra.app.net.NetHelper;
import com.selritra.app.view.BaseViewModel;

public class DynamicViewModel extends BaseViewModel {
    MutableLiveData<DynamicInfo> dynamicInfoLiveData = new MutableLiveData<>();


    void onRefresh(String token) {
        // setValue must run on the main thread, so onRefresh has to be called from it.
        isLoadingLiveData.setValue(true);
        NetHelper.getInstance().appService.loadOrders(token)
                .enqueue(new ApiCallBack<DynamicInfo>() {
                    @Override
                    protected void onComplete() {
                        isLoadingLiveData.setValue(false);
                    }
                    @Override
                    protected void onSuccess(DynamicInfo result) {
                        // Only a success replaces the data; an error keeps the previous value and
                        // posts the message instead.
                        dynamicInfoLiveData.setValue(result);
                    }
                    @Override
                    protected void onError(int code, String message) {
                        messageLiveData.setValue(message);
                    }
                });
    }
}
