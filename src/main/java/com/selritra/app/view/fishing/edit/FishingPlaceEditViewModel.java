/*
 * Sends an edited description for a spot id to the server and reports loading, the error text and
 * the save result back to the edit screen through LiveData.
 */
package com.selritra.app.view.fishing.edit;

import androidx.lifecycle.MutableLiveData;

import com.selritra.app.AccountManager;
import com.selritra.app.net.ApiCallBack;
import com.selritra.app.net.NetHelper;
import com.selritra.app.view.BaseViewModel;

public class FishingPlaceEditViewModel extends BaseViewModel {

    /**
     * Set to true on a success response and never set to false here, so observers see only true.
     */
    MutableLiveData<Boolean> isSaveSuccess = new MutableLiveData<>();

    public void save(String id, String info) {
        // Raised before the request is enqueued and lowered in onComplete, so the edit screen's
        // loading state covers the whole call.
        isLoadingLiveData.setValue(true);
        NetHelper.getInstance()
                .appService
                .editFishingPlaceDetail(AccountManager.getInstance().getToken(), id, info)
                .enqueue(new ApiCallBack<Object>() {

                    @Override
                    protected void onComplete() {
                        isLoadingLiveData.setValue(false);
                    }

                    @Override
                    protected void onSuccess(Object o) {
                        // The response payload is ignored; any success counts as a saved edit.
                        isSaveSuccess.setValue(true);
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        messageLiveData.setValue(msg);
                    }
                });
    }
}
