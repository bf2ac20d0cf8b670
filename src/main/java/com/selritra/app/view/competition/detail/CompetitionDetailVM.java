/*
 * Holds the state for the competition detail screen and runs its two network calls, the detail
 * query and sign-in. Each call sets the inherited loading flag to true before enqueueing and back
 * to false in onComplete. Results go to their own LiveData, and server errors go to the inherited
 * message LiveData.
 */
package com.selritra.app.view.competition.detail;

import androidx.lifecycle.MutableLiveData;

import com.selritra.app.bean.reponse.CompetitionDetail;
import com.selritra.app.net.ApiCallBack;
import com.selritra.app.net.NetHelper;
import com.selritra.app.view.BaseViewModel;

public class CompetitionDetailVM extends BaseViewModel {
    public MutableLiveData<CompetitionDetail> competitionDetailMutableLiveData = new MutableLiveData<>();
    public MutableLiveData<Boolean> signinMutableLiveData = new MutableLiveData<>();

    /**
     * A failed query leaves the previous detail in place, so the screen keeps the old data next to
     * the error message.
     */
    public void queryDetail(String id) {
        isLoadingLiveData.setValue(true);
        NetHelper.getInstance().competitionService.detail(id).enqueue(new ApiCallBack<CompetitionDetail>() {
            @Override
            protected void onComplete() {
                isLoadingLiveData.setValue(false);
            }

            @Override
            protected void onSuccess(CompetitionDetail bean) {
                competitionDetailMutableLiveData.setValue(bean);
            }

            @Override
            protected void onError(int code, String msg) {
                messageLiveData.setValue(msg);
            }
        });
    }

    /**
     * Only success sets the flag, and only to true; the screen's observer reacts by reloading the
     * detail.
     */
    public void signin(int id) {
        isLoadingLiveData.setValue(true);
        NetHelper.getInstance().competitionService.signin(id).enqueue(new ApiCallBack<Object>() {
            @Override
            protected void onComplete() {
                isLoadingLiveData.setValue(false);
            }

            @Override
            protected void onSuccess(Object bean) {
                signinMutableLiveData.setValue(true);
            }

            @Override
            protected void onError(int code, String msg) {
                messageLiveData.setValue(msg);
            }
        });
    }
}
