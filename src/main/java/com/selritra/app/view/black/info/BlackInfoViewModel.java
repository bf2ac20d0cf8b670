/*
 * Runs the network calls for the activity screen and exposes each result as a LiveData field for
 * BlackInfoActivity to observe. Every method sets a flag before enqueueing a request. getBlackInfo
 * uses isRefresh, and the others use isLoadingLiveData. onComplete clears that flag, onSuccess
 * posts the result or a success marker, and onError posts the server message to messageLiveData.
 * All updates use setValue, which LiveData accepts only on the main thread.
 */
package com.selritra.app.view.black.info;

import androidx.lifecycle.MutableLiveData;

import com.selritra.app.AccountManager;
import com.selritra.app.Analytics;
import com.selritra.app.bean.BlackJoinInfo;
import com.selritra.app.bean.reponse.HeikengInfo;
import com.selritra.app.bean.request.HeikengResult;
import com.selritra.app.net.ApiCallBack;
import com.selritra.app.net.NetHelper;
import com.selritra.app.view.BaseViewModel;

import lombok.Data;

public class BlackInfoViewModel extends BaseViewModel {

    /**
     * Holds the latest activity info, and also refreshes the players list through the activity's
     * observer.
     */
    public MutableLiveData<HeikengInfo> blackInfoMutableLiveData = new MutableLiveData<>();
    public MutableLiveData<Boolean> closeSuccess = new MutableLiveData<>();
    /**
     * Shared success signal for confirmPlayer, deletePlayer and getNumberProxy, carrying the row
     * position that was acted on.
     */
    public MutableLiveData<Integer> confirmSuccessPosition = new MutableLiveData<>();
    public MutableLiveData<SubmitScore> scoreSubmitSuccessPosition = new MutableLiveData<>();
    public MutableLiveData<Boolean> startBlackSuccess = new MutableLiveData<>();
    public MutableLiveData<Boolean> isRefresh = new MutableLiveData<>();

    /**
     * Uses isRefresh instead of the loading flag, so the activity can tie this request to its
     * swipe-refresh spinner.
     */
    public void getBlackInfo(String id){
        isRefresh.setValue(true);
        NetHelper.getInstance().appService.createBlackInfo(id).enqueue(new ApiCallBack<HeikengInfo>() {
            @Override
            protected void onComplete() {
                isRefresh.setValue(false);
            }

            @Override
            protected void onSuccess(HeikengInfo data) {
               blackInfoMutableLiveData.setValue(data);
            }

            @Override
            protected void onError(int code, String msg) {
                messageLiveData.setValue(msg);
            }
        });
    }

    public void closeBlack(String id,String password){
        isLoadingLiveData.setValue(true);
        NetHelper.getInstance().appService.closeBlack(id,password).enqueue(new ApiCallBack<Object>() {
            @Override
            protected void onComplete() {
                isLoadingLiveData.setValue(false);
            }

            @Override
            protected void onSuccess(Object data) {
               closeSuccess.setValue(true);
            }

            @Override
            protected void onError(int code, String msg) {
                // False is posted so observers see a completed, failed attempt. The activity
                // ignores it and shows only the message.
                closeSuccess.setValue(false);
                messageLiveData.setValue(msg);
            }
        });
    }


    public void confirmPlayer(String heikengId, String id, int position){
        isLoadingLiveData.setValue(true);
        NetHelper.getInstance().appService.confirmPlayer(AccountManager.getInstance().getToken(),heikengId,id).enqueue(new ApiCallBack<Object>() {
            @Override
            protected void onComplete() {
                isLoadingLiveData.setValue(false);
            }

            @Override
            protected void onSuccess(Object data) {
                confirmSuccessPosition.setValue(position);
            }

            @Override
            protected void onError(int code, String msg) {
                messageLiveData.setValue(msg);
            }
        });
    }


    /**
     * Success reuses confirmSuccessPosition, so the activity reacts to a removal exactly as to a
     * confirmation, with a reload.
     */
    public void deletePlayer(String heikengId, String id, int position){
        isLoadingLiveData.setValue(true);
        NetHelper.getInstance().appService.deletePlayer(AccountManager.getInstance().getToken(),heikengId,id).enqueue(new ApiCallBack<Object>() {
            @Override
            protected void onComplete() {
                isLoadingLiveData.setValue(false);
            }
            @Override
            protected void onSuccess(Object data) {
                confirmSuccessPosition.setValue(position);
            }

            @Override
            protected void onError(int code, String msg) {
                messageLiveData.setValue(msg);
            }
        });
    }


    public void startBlack(String id){
        isLoadingLiveData.setValue(true);
        NetHelper.getInstance().appService.startBlack(AccountManager.getInstance().getToken(),id).enqueue(new ApiCallBack<Object>() {
            @Override
            protected void onComplete() {
                isLoadingLiveData.setValue(false);
            }
            @Override
            protected void onSuccess(Object data) {
                // The analytics event is logged for both outcomes under one name. Its result
                // parameter is "成功" on success and the server message on failure.
                startBlackSuccess.setValue(true);
                Analytics.onEvent("heikeng_kaishi_chouqian", new Analytics.Param().setParam("result","成功"));
            }

            @Override
            protected void onError(int code, String msg) {
                messageLiveData.setValue(msg);
                Analytics.onEvent("heikeng_kaishi_chouqian",new Analytics.Param().setParam("result",msg));
            }
        });
    }

    public void submitScore(String id, String joinId, String result, int position) {
        isLoadingLiveData.setValue(true);
        // The token, activity id, join id and entered score are sent as one HeikengResult built
        // through its builder.
        NetHelper.getInstance().appService.submitScore(AccountManager.getInstance().getToken(), HeikengResult.builder().heikengId(id).joinId(joinId).result(result).build()).enqueue(new ApiCallBack<Object>() {
            @Override
            protected void onComplete() {
                isLoadingLiveData.setValue(false);

            }

            @Override
            protected void onSuccess(Object data) {
                // The position and the score are both passed on, so the activity can update that
                // single row before the full reload.
                SubmitScore submitScore = new SubmitScore();
                submitScore.setPosition(position);
                submitScore.setScore(result);
                scoreSubmitSuccessPosition.setValue(submitScore);
            }

            @Override
            protected void onError(int code, String msg) {
                messageLiveData.setValue(msg);
            }
        });

    }

    public void getNumberProxy(String id,String joinId,int position) {
        isLoadingLiveData.setValue(true);
        NetHelper.getInstance().appService.getHeikengNumberProxy(id,joinId).enqueue(new ApiCallBack<BlackJoinInfo>() {
            @Override
            protected void onComplete() {
                isLoadingLiveData.setValue(false);
            }

            // The returned BlackJoinInfo is not read; success only signals the activity to reload.
            @Override
            protected void onSuccess(BlackJoinInfo data) {
                confirmSuccessPosition.setValue(position);
            }

            @Override
            protected void onError(int code, String msg) {
                messageLiveData.setValue(msg);
            }
        });
    }
    @Data
    public static class SubmitScore{
        int position;
        String score;
    }

}
