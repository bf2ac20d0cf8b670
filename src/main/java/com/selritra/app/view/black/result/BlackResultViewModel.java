/*
 * Wraps three network calls that share one pattern: raise isLoadingLiveData, enqueue a NetHelper
 * appService request carrying the account token and both ids, then post the outcome to LiveData.
 * getJoindInfo and getNumber publish to the same BlackJoinInfo LiveData, so the activity draws
 * either response the same way. exitJoind reports through exitSuccess. Error texts go to
 * messageLiveData.
 */
package com.selritra.app.view.black.result;

import androidx.lifecycle.MutableLiveData;

import com.selritra.app.AccountManager;
import com.selritra.app.bean.BlackJoinInfo;
import com.selritra.app.net.ApiCallBack;
import com.selritra.app.net.NetHelper;
import com.selritra.app.view.BaseViewModel;

public class BlackResultViewModel extends BaseViewModel {

    /**
     * Shared by getJoindInfo and getNumber; whichever response arrives last is what observers see.
     */
    public MutableLiveData<BlackJoinInfo> blackJoinInfoMutableLiveData = new MutableLiveData<>();

    public MutableLiveData<Boolean> exitSuccess = new MutableLiveData<>();

    public void getJoindInfo(String blackId, String joinId) {
        // setValue must run on the main thread, so these methods are meant to be called from the
        // UI.
        isLoadingLiveData.setValue(true);
        NetHelper.getInstance().appService.joinBlackInfo(AccountManager.getInstance().getToken(), blackId, joinId)
                .enqueue(new ApiCallBack<BlackJoinInfo>() {
                    @Override
                    protected void onComplete() {
                        // Clears the loading flag that the activity uses to stop its refresh
                        // spinner.
                        isLoadingLiveData.setValue(false);
                    }

                    @Override
                    protected void onSuccess(BlackJoinInfo blackJoinInfo) {
                        blackJoinInfoMutableLiveData.setValue(blackJoinInfo);
                    }

                    @Override
                    protected void onError(int errcode, String errmsg) {
                        messageLiveData.setValue(errmsg);
                    }
                });
    }

    public void exitJoind(String blackId, String joinId) {
        isLoadingLiveData.setValue(true);
        NetHelper.getInstance().appService.exitBlackInfo(AccountManager.getInstance().getToken(), blackId, joinId)
                .enqueue(new ApiCallBack<Object>() {
                    @Override
                    protected void onComplete() {
                        isLoadingLiveData.setValue(false);
                    }

                    @Override
                    protected void onSuccess(Object data) {
                        // Observers react only to true here; the activity finishes on it.
                        exitSuccess.setValue(true);
                    }

                    @Override
                    protected void onError(int errcode, String errmsg) {
                        // Records the failed exit as false; the reason goes out separately as the
                        // message.
                        exitSuccess.setValue(false);
                        messageLiveData.setValue(errmsg);
                    }
                });
    }

    public void getNumber(String blackId, String joinId) {
        isLoadingLiveData.setValue(true);
        NetHelper.getInstance().appService.getBlackNumber(AccountManager.getInstance().getToken(), blackId, joinId)
                .enqueue(new ApiCallBack<BlackJoinInfo>() {
                    @Override
                    protected void onComplete() {
                        isLoadingLiveData.setValue(false);
                    }

                    @Override
                    protected void onSuccess(BlackJoinInfo blackJoinInfo) {
                        // The returned info replaces the displayed one, which is how a drawn
                        // number reaches the screen.
                        blackJoinInfoMutableLiveData.setValue(blackJoinInfo);
                    }

                    @Override
                    protected void onError(int errcode, String errmsg) {
                        exitSuccess.setValue(false);
                        messageLiveData.setValue(errmsg);
                    }
                });

    }
}
