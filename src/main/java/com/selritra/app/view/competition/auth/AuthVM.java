/*
 * Sends the filled-in ContestJoin to one of three competitionService calls and reports the outcome
 * through LiveData that AuthActivity observes. Each method turns the loading flag on and enqueues
 * the request. Its ApiCallBack turns the flag off in onComplete, posts the result on success, and
 * posts the error text to messageLiveData on failure. isLoadingLiveData and messageLiveData come
 * from BaseViewModel. joinLiveData serves the plain sign-up, while both QR calls share
 * competitionSignLiveData, so the screen handles them alike.
 */
package com.selritra.app.view.competition.auth;

import androidx.lifecycle.MutableLiveData;

import com.selritra.app.bean.reponse.CompetitionSign;
import com.selritra.app.bean.request.ContestJoin;
import com.selritra.app.net.ApiCallBack;
import com.selritra.app.net.NetHelper;
import com.selritra.app.view.BaseViewModel;

public class AuthVM extends BaseViewModel {
    /**
     * Package-private so the activity in this package can observe it; it is only ever set to true,
     * on a successful sign-up.
     */
    MutableLiveData<Boolean> joinLiveData = new MutableLiveData<>();
    /**
     * Holds the server's reply for either QR call, including the contest id that the screen opens
     * next.
     */
    MutableLiveData<CompetitionSign> competitionSignLiveData = new MutableLiveData<>();

    /**
     * 报名
     */
    public void join(ContestJoin contestJoin) {
        // setValue requires the main thread, which holds here because the activity calls these
        // methods from its click handler.
        isLoadingLiveData.setValue(true);
        NetHelper.getInstance()
                .competitionService
                .joinContest(contestJoin)
                .enqueue(new ApiCallBack<Object>() {
                    @Override
                    protected void onComplete() {
                        isLoadingLiveData.setValue(false);
                    }

                    @Override
                    protected void onSuccess(Object data) {
                        // The response body is ignored; success alone is what the screen needs.
                        joinLiveData.setValue(true);
                    }

                    @Override
                    protected void onError(int code, String errorMsg) {
                        messageLiveData.setValue(errorMsg);
                    }
                });
    }

    /**
     * 扫码报名
     */
    public void qrJoin(ContestJoin contestJoin) {
        // Same sequence as join, but the reply object is passed on to the screen.
        isLoadingLiveData.setValue(true);
        NetHelper.getInstance()
                .competitionService
                .qrJoinContest(contestJoin)
                .enqueue(new ApiCallBack<CompetitionSign>() {
                    @Override
                    protected void onComplete() {
                        isLoadingLiveData.setValue(false);
                    }

                    @Override
                    protected void onSuccess(CompetitionSign data) {
                        competitionSignLiveData.setValue(data);
                    }

                    @Override
                    protected void onError(int code, String errorMsg) {
                        messageLiveData.setValue(errorMsg);
                    }
                });
    }

    /**
     * 裁判扫码签到
     */
    public void qrJudgeJoin(ContestJoin contestJoin) {
        // Judge sign-in differs from qrJoin only in the service call; its result lands in the same
        // LiveData.
        isLoadingLiveData.setValue(true);
        NetHelper.getInstance()
                .competitionService
                .qrJudgeSignContest(contestJoin)
                .enqueue(new ApiCallBack<CompetitionSign>() {
                    @Override
                    protected void onComplete() {
                        isLoadingLiveData.setValue(false);
                    }

                    @Override
                    protected void onSuccess(CompetitionSign data) {
                        competitionSignLiveData.setValue(data);
                    }

                    @Override
                    protected void onError(int code, String errorMsg) {
                        messageLiveData.setValue(errorMsg);
                    }
                });
    }
}
