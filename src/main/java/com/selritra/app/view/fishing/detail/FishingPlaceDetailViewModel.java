/*
 * Loads one fishing spot's detail for the detail screen and publishes the outcome through
 * LiveData. It raises the loading flag around the request, posts the detail on success and posts
 * the error text on failure.
 */
package com.selritra.app.view.fishing.detail;

import androidx.lifecycle.MutableLiveData;

import com.selritra.app.AccountManager;
import com.selritra.app.bean.FishingPlaceDetail;
import com.selritra.app.net.ApiCallBack;
import com.selritra.app.net.NetHelper;
import com.selritra.app.view.BaseViewModel;

public class FishingPlaceDetailViewModel extends BaseViewModel {
    /**
     * Package-private so the activity in this package can observe it; a null value makes that
     * activity hide its action buttons.
     */
    MutableLiveData<FishingPlaceDetail> fishingPlaceDetailMutableLiveData = new MutableLiveData<>();

    void onRefresh(String id) {
        // Raised before the request is enqueued so the loading state shows at once; onComplete
        // lowers it.
        isLoadingLiveData.setValue(true);

        // The request carries the signed-in user's token together with the spot id.
        NetHelper.getInstance().appService
                .queryFishingDetail(AccountManager.getInstance().getToken(), id)
                .enqueue(new ApiCallBack<FishingPlaceDetail>() {

                    @Override
                    protected void onComplete() {
                        isLoadingLiveData.setValue(false);
                    }

                    @Override
                    protected void onSuccess(FishingPlaceDetail fishingPlaceDetail) {
                        fishingPlaceDetailMutableLiveData.setValue(fishingPlaceDetail);
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        messageLiveData.setValue(msg);
                    }
                });
    }
}
