/*
 * Supplies competition pages and QR sign-in to CompetitionActivity. getPage asks the competition
 * service for pages of 20, using the current sort, filter, search text and device location. sign
 * posts a scanned code and reports back through the loading, message and qrSignSuccess live data.
 */
package com.selritra.app.view.competition;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.selritra.app.MApplication;
import com.selritra.app.bean.LocationInfo;
import com.selritra.app.bean.Page;
import com.selritra.app.bean.reponse.Competition;
import com.selritra.app.bean.reponse.CompetitionSign;
import com.selritra.app.net.ApiCallBack;
import com.selritra.app.net.NetHelper;

public class CompetitionViewModel extends PageViewModel<Competition> {
    /**
     * The defaults match position 0 of the activity's sort and filter menus; the activity writes
     * these fields before calling refresh().
     */
    String sortType = "createTime";
    String filter = "all";
    String searchKey = "";

    MutableLiveData<CompetitionSign> qrSignSuccess = new MutableLiveData<>();

    @Override
    public void getPage(int page, @NonNull ApiCallBack<Page<Competition>> apiCallBack) {
        LocationInfo info = MApplication.CONTEXT.locationInfo;
        // Without a known location, both coordinates are sent as empty strings; otherwise they
        // become text, e.g. a latitude of 31.2 is sent as "31.2".
        String lat = info == null ? "" : info.getLatitude() + "";
        String lng = info == null ? "" : info.getLongitude() + "";
        NetHelper.getInstance().competitionService.getList(20, page, true, sortType, filter, lat, lng, searchKey).enqueue(apiCallBack);
    }

    public void sign(String signString) {
        // Loading is shown before the request is sent; onComplete clears it.
        isLoadingLiveData.setValue(true);
        NetHelper.getInstance().competitionService.qrSignin(signString).enqueue(new ApiCallBack<CompetitionSign>() {
            @Override
            protected void onComplete() {
                isLoadingLiveData.setValue(false);
            }

            @Override
            protected void onSuccess(CompetitionSign result) {
                qrSignSuccess.setValue(result);
            }

            @Override
            protected void onError(int code, String errMsg) {
                // The server's error text is shown as a toast by the activity; on success, the
                // activity opens the detail screen instead.
                messageLiveData.setValue(errMsg);
            }
        });
    }
}
