/*
 * Fetches the ranking for one id per getRankInfo call and posts the response to
 * heikengRankResponseMutableLiveData. isLoadingLiveData frames each request. The request is built
 * from HeikengRankRequest and, unlike the result screen's calls, carries no account token.
 */
package com.selritra.app.view.black.score;

import androidx.lifecycle.MutableLiveData;

import com.selritra.app.bean.reponse.HeikengRankResponse;
import com.selritra.app.bean.request.HeikengRankRequest;
import com.selritra.app.net.ApiCallBack;
import com.selritra.app.net.NetHelper;
import com.selritra.app.view.BaseViewModel;

public class HeikengScoreViewModel extends BaseViewModel {

    public MutableLiveData<HeikengRankResponse> heikengRankResponseMutableLiveData = new MutableLiveData<>();

    public void getRankInfo(String heikengId) {
        // Must be called on the main thread, because setValue requires it.
        isLoadingLiveData.setValue(true);
        NetHelper.getInstance().appService.getRankInfo(HeikengRankRequest.builder().heikengId(heikengId).build())
                .enqueue(new ApiCallBack<HeikengRankResponse>() {
                    @Override
                    protected void onComplete() {
                        isLoadingLiveData.setValue(false);
                    }

                    @Override
                    protected void onSuccess(HeikengRankResponse heikengRankResponse) {
                        // A null response is posted as is; the activity skips null.
                        heikengRankResponseMutableLiveData.setValue(heikengRankResponse);

                    }

                    @Override
                    protected void onError(int errcode, String errmsg) {
                        // Errors only show a message; the activity's spinner is stopped by the
                        // end of loading that onComplete reports.
                        messageLiveData.setValue(errmsg);
                    }
                });
    }
}
