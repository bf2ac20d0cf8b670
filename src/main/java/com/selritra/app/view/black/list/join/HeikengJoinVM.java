/*
 * Loads the joined-event list 20 items at a time through appService.getJoinList. refresh fetches
 * page 1 and replaces the list, while loadMore fetches the next page and appends to it. Both use
 * BaseViewModel's isLoadingLiveData as a guard, so a call made while a request is in flight
 * returns at once, and both report errors through messageLiveData. isLastPage and currentPage
 * carry the paging state between calls, and every request sends fishingSpotId, so the activity
 * sets it before its first refresh.
 */
package com.selritra.app.view.black.list.join;

import androidx.lifecycle.MutableLiveData;

import com.selritra.app.bean.Page;
import com.selritra.app.bean.reponse.HeikengItem;
import com.selritra.app.net.ApiCallBack;
import com.selritra.app.net.NetHelper;
import com.selritra.app.view.BaseViewModel;

import java.util.List;

public class HeikengJoinVM extends BaseViewModel {

    /**
     * Taken from each successful response; while it is true, loadMore returns without a request.
     */
    private boolean isLastPage;
    /**
     * Number of the page the next loadMore asks for; it starts at 2 because page 1 comes from
     * refresh.
     */
    private int currentPage = 2;
    /**
     * Holds everything shown: page 1 plus each page appended since.
     */
    public MutableLiveData<List<HeikengItem>> heikengList = new MutableLiveData<>();

    private String fishingSpotId = "";

    public void setFishingSpotId(String fishingSpotId) {
        this.fishingSpotId = fishingSpotId;
    }

    public void refresh() {
        // A null value counts as not loading, so the very first call goes through.
        if (isLoadingLiveData.getValue() != null && isLoadingLiveData.getValue()) return;
        isLoadingLiveData.setValue(true);

        NetHelper.getInstance().appService.getJoinList(20, 1, true, fishingSpotId)
                .enqueue(new ApiCallBack<Page<HeikengItem>>() {

                    @Override
                    protected void onComplete() {
                        isLoadingLiveData.setValue(false);
                    }

                    @Override
                    protected void onSuccess(Page<HeikengItem> data) {
                        if (data != null) {
                            isLastPage = data.isLastPage();
                            // page 1 reloaded, next loadMore starts at page 2 again
                            currentPage = 2;
                            // Page 1's results replace the whole list; a null result makes the
                            // adapter clear its rows.
                            heikengList.setValue(data.getResults());
                        }
                    }

                    @Override
                    protected void onError(int errorCode, String errorMessage) {
                        messageLiveData.setValue(errorMessage);
                    }
                });
    }

    public void loadMore() {
        if (isLoadingLiveData.getValue() != null && isLoadingLiveData.getValue()) return;
        // Reaching the bottom after the last page sends nothing.
        if (isLastPage) return;
        isLoadingLiveData.setValue(true);
        NetHelper.getInstance().appService.getJoinList(20, currentPage, true, fishingSpotId)
                .enqueue(new ApiCallBack<Page<HeikengItem>>() {

                    @Override
                    protected void onComplete() {
                        isLoadingLiveData.setValue(false);
                    }

                    @Override
                    protected void onSuccess(Page<HeikengItem> data) {
                        if (data != null) {
                            isLastPage = data.isLastPage();
                            // Moves on only after a non-null success, so a failed page is asked
                            // for again on the next call. Example: after refresh currentPage is 2;
                            // a successful loadMore fetches page 2 and leaves 3.
                            currentPage++;
                            // Appends into the list object the LiveData and the adapter already
                            // hold, then sets it again so observers are notified. Nothing is
                            // appended while either list is null.
                            List<HeikengItem> value = HeikengJoinVM.this.heikengList.getValue();
                            if (value != null && data.getResults() != null) {
                                value.addAll(data.getResults());
                                HeikengJoinVM.this.heikengList.setValue(value);
                            }
                        }
                    }

                    @Override
                    protected void onError(int errorCode, String errorMessage) {
                        messageLiveData.setValue(errorMessage);
                    }
                });


    }
}
