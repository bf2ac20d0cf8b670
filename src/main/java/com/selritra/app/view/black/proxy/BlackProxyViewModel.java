/*
 * Submits the proxy-join request through appService.proxyJoin with the current account token. It
 * reports back through LiveData the activity observes: the loading flag around the call, true or
 * false in saveSuccess, and the error text in messageLiveData. save does not check
 * isLoadingLiveData, so each call sends its own request.
 */
package com.selritra.app.view.black.proxy;

import androidx.lifecycle.MutableLiveData;

import com.selritra.app.AccountManager;
import com.selritra.app.bean.HeikengProxyRequest;
import com.selritra.app.net.ApiCallBack;
import com.selritra.app.net.NetHelper;
import com.selritra.app.view.BaseViewModel;

public class BlackProxyViewModel extends BaseViewModel {

    public MutableLiveData<Boolean> saveSuccess = new MutableLiveData<>();

    public void save(HeikengProxyRequest request){

        // Set before the call; onComplete clears it.
        isLoadingLiveData.setValue(true);
        NetHelper.getInstance().appService.proxyJoin(AccountManager.getInstance().getToken(),request)
                .enqueue(new ApiCallBack<Object>() {
                    @Override
                    protected void onComplete() {
                        isLoadingLiveData.setValue(false);
                    }

                    @Override
                    protected void onSuccess(Object data) {
                        // The response body is ignored; any success counts.
                        saveSuccess.setValue(true);
                    }

                    @Override
                    protected void onError(int errorCode, String errorMessage) {
                        messageLiveData.setValue(errorMessage);
                        // Set after the message, so the error toast is requested before observers
                        // receive false.
                        saveSuccess.setValue(false);
                    }
                });
    }
}
