/*
 * Runs two network calls for the join screen and publishes their results through LiveData.
 * queryInfo fetches own info, and joinBlack sends a code and player name together with the account
 * token. Both set the shared loading flag to true before enqueueing and back to false in
 * onComplete. Both put error messages into messageLiveData.
 */
package com.selritra.app.view.black;

import androidx.lifecycle.MutableLiveData;

import com.selritra.app.AccountManager;
import com.selritra.app.Analytics;
import com.selritra.app.bean.OwnBlackInfo;
import com.selritra.app.bean.RequestBlackJoin;
import com.selritra.app.net.ApiCallBack;
import com.selritra.app.net.NetHelper;
import com.selritra.app.view.BaseViewModel;

public class BlackViewModel extends BaseViewModel {

    public MutableLiveData<OwnBlackInfo> ownBlackInfoMutableLiveData = new MutableLiveData<>();

    public MutableLiveData<OwnBlackInfo> createMutableLiveData = new MutableLiveData<>();

    public void queryInfo() {
        isLoadingLiveData.setValue(true);
        NetHelper.getInstance().appService
                .queryBlack()
                .enqueue(new ApiCallBack<OwnBlackInfo>() {
                    @Override
                    protected void onComplete() {
                        isLoadingLiveData.setValue(false);
                    }

                    @Override
                    protected void onSuccess(OwnBlackInfo result) {
                        ownBlackInfoMutableLiveData.setValue(result);
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        messageLiveData.setValue(msg);
                    }
                });
    }

    /**
     * A successful join feeds both fields: own info updates the launch button, and create triggers
     * navigation to the result screen, after which the activity clears it to null.
     */
    public void joinBlack(String code, String name) {
        isLoadingLiveData.setValue(true);
        RequestBlackJoin requestBlackJoin = new RequestBlackJoin();
        requestBlackJoin.setPassword(code);
        requestBlackJoin.setPlayerName(name);
        // LiveData.setValue must run on the main thread, so these callbacks rely on ApiCallBack
        // delivering them there.
        NetHelper.getInstance().appService
                .joinBlack(AccountManager.getInstance().getToken(), requestBlackJoin)
                .enqueue(new ApiCallBack<OwnBlackInfo>() {
                    @Override
                    protected void onComplete() {
                        isLoadingLiveData.setValue(false);
                    }

                    @Override
                    protected void onSuccess(OwnBlackInfo result) {
                        ownBlackInfoMutableLiveData.setValue(result);
                        createMutableLiveData.setValue(result);
                        // Logs a fixed success value; the error path below logs the server message
                        // under the same key instead.
                        Analytics.onEvent("heikeng_canjia", new Analytics.Param().setParam("result", "成功"));
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        messageLiveData.setValue(msg);
                        Analytics.onEvent("heikeng_canjia", new Analytics.Param().setParam("result", msg));
                    }
                });
    }

}
