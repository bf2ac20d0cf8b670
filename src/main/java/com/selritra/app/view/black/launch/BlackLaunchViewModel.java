/*
 * Sends a create request for a new event and reports the outcome through LiveData. Loading goes
 * true before the call and false in the callback's onComplete, success posts the returned
 * OwnBlackInfo, and an error posts null plus the error message. Either outcome is also logged as
 * an analytics event.
 */
package com.selritra.app.view.black.launch;

import androidx.lifecycle.MutableLiveData;

import com.selritra.app.AccountManager;
import com.selritra.app.Analytics;
import com.selritra.app.bean.OwnBlackInfo;
import com.selritra.app.bean.RequestBlackCreate;
import com.selritra.app.net.ApiCallBack;
import com.selritra.app.net.NetHelper;
import com.selritra.app.view.BaseViewModel;

public class BlackLaunchViewModel extends BaseViewModel {

    public MutableLiveData<OwnBlackInfo> isSuccess = new MutableLiveData<>();

    public void launchBlack(String fishingSpotId, int count, String password, String disable, String sort) {
        // Set before the request is built so the screen shows loading at once.
        isLoadingLiveData.setValue(true);
        RequestBlackCreate requestBlackCreate = new RequestBlackCreate();
        requestBlackCreate.setCount(count);
        requestBlackCreate.setDisable(disable);
        requestBlackCreate.setSortType(sort);
        requestBlackCreate.setFishingSpotId(fishingSpotId);
        requestBlackCreate.setPassword(password);

        // The account token goes with the request, and the callback runs later, after launchBlack
        // has returned.
        NetHelper.getInstance().appService.createBlack(AccountManager.getInstance().getToken(),
                requestBlackCreate).enqueue(new ApiCallBack<OwnBlackInfo>() {
            @Override
            protected void onComplete() {
                isLoadingLiveData.setValue(false);
            }

            @Override
            protected void onSuccess(OwnBlackInfo data) {
                // A non-null value here is what makes the launch screen move on.
                isSuccess.setValue(data);
                Analytics.onEvent("heikeng_jieguo", new Analytics.Param().setParam("result", "成功"));
            }

            @Override
            protected void onError(int errCode, String errMessage) {
                // Posting null replaces any earlier success value, so observers do not act on a
                // stale result.
                isSuccess.setValue(null);
                messageLiveData.setValue(errMessage);
                // Uses the same event name as on success, with the error message in place of the
                // success label.
                Analytics.onEvent("heikeng_jieguo", new Analytics.Param().setParam("result", errMessage));
            }
        });
    }
}
