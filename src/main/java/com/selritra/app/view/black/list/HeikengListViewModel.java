/*
 * Loads HeikengListItem pages of 20 for an id and exposes them through heikengList.
 * isLoadingLiveData keeps requests from overlapping, and messageLiveData carries error text.
 * refresh replaces the list with page 1, while loadMore appends the next page to the same list
 * object. Both share isLastPage and currentPage, and a refresh must succeed before loadMore has a
 * list to grow.
 */
package com.selritra.app.view.black.list;

import androidx.lifecycle.MutableLiveData;

import com.selritra.app.bean.Page;
import com.selritra.app.bean.reponse.HeikengListItem;
import com.selritra.app.net.ApiCallBack;
import com.selritra.app.net.NetHelper;
import com.selritra.app.view.BaseViewModel;

import java.util.List;

public class HeikengListViewModel extends BaseViewModel {

    /**
     * Set from each successful response. Once true, loadMore does nothing until a refresh reads a
     * page that is not the last.
     */
    private boolean isLastPage;

    /**
     * Next page that loadMore will request. Example: refresh loads page 1 and sets this to 2; a
     * successful loadMore asks for page 2 and moves it to 3; a failed one leaves it at 2, so the
     * next call asks again.
     */
    private int currentPage = 2;

    public MutableLiveData<List<HeikengListItem>> heikengList = new MutableLiveData<>();

    public void refresh(String id) {
        // A request in flight makes refresh a no-op, so a pull during load-more only stops the
        // spinner once that load ends.
        if (isLoadingLiveData.getValue() != null && isLoadingLiveData.getValue()) {
            return;
        }
        isLoadingLiveData.setValue(true);
        // Always asks for page 1 with a page size of 20. The result replaces the whole list rather
        // than adding to it.
        NetHelper.getInstance().appService.allRankList(id, 20, 1, true).enqueue(new ApiCallBack<Page<HeikengListItem>>() {
            @Override
            protected void onComplete() {
                isLoadingLiveData.setValue(false);
            }

            @Override
            protected void onSuccess(Page<HeikengListItem> heikengListItemPage) {
                if (heikengListItemPage != null) {
                    isLastPage = heikengListItemPage.isLastPage();
                    // page 1 was just loaded, so paging continues from page 2
                    currentPage = 2;
                    heikengList.setValue(heikengListItemPage.getResults());
                }
            }

            @Override
            protected void onError(int errCode, String err) {
                messageLiveData.setValue(err);
            }
        });
    }

    public void loadMore(String id){
        // Any load in progress, whether from refresh or loadMore, or a known last page drops the
        // call. So repeated scroll events at the bottom send one request.
        if ((isLoadingLiveData.getValue() != null && isLoadingLiveData.getValue()) || isLastPage) {
            return;
        }
        isLoadingLiveData.setValue(true);
        NetHelper.getInstance().appService.allRankList(id, 20, currentPage, true).enqueue(new ApiCallBack<Page<HeikengListItem>>() {
            @Override
            protected void onComplete() {
                isLoadingLiveData.setValue(false);
            }

            @Override
            protected void onSuccess(Page<HeikengListItem> heikengListItemPage) {
                if (heikengListItemPage != null) {
                    isLastPage = heikengListItemPage.isLastPage();
                    currentPage += 1;
                    // The list inside the LiveData is changed in place and then set again so
                    // observers run. If no list is held yet, the page is not shown, though
                    // currentPage has already advanced.
                    List<HeikengListItem> oldData = heikengList.getValue();
                    if (oldData != null && heikengListItemPage.getResults() != null) {
                        oldData.addAll(heikengListItemPage.getResults());
                        heikengList.setValue(oldData);
                    }
                }
            }

            @Override
            protected void onError(int errCode, String err) {
                messageLiveData.setValue(err);
            }
        });
    }
}
