/*
 * Pages the user's created HeikengItem entries, 20 at a time, into heikengList, sharing
 * isLoadingLiveData and messageLiveData from the base view model. refresh replaces the list with
 * page 1 and resets paging, while loadMore appends the page at currentPage to the list already
 * held. A request in flight blocks both methods, and a known last page also blocks loadMore.
 */
package com.selritra.app.view.black.list.create;

import androidx.lifecycle.MutableLiveData;

import com.selritra.app.bean.Page;
import com.selritra.app.bean.reponse.HeikengItem;
import com.selritra.app.net.ApiCallBack;
import com.selritra.app.net.NetHelper;
import com.selritra.app.view.BaseViewModel;

import java.util.List;

public class HeikengCreateVM extends BaseViewModel {

    /**
     * Taken from each successful response. A later refresh can clear it again.
     */
    private boolean isLastPage;

    /**
     * Next page for loadMore. refresh sets it to 2 after loading page 1, and each successful
     * loadMore raises it by one. Errors leave it unchanged, so the same page is retried.
     */
    private int currentPage = 2;

    public MutableLiveData<List<HeikengItem>> heikengList = new MutableLiveData<>();

    public void refresh() {
        // While any load is running, refresh returns at once. The pull spinner then stops when
        // that load finishes.
        if (isLoadingLiveData.getValue() != null && isLoadingLiveData.getValue()) {
            return;
        }
        isLoadingLiveData.setValue(true);
        NetHelper.getInstance().appService.getCreatedList(20, 1, true).enqueue(new ApiCallBack<Page<HeikengItem>>() {
            @Override
            protected void onComplete() {
                isLoadingLiveData.setValue(false);
            }

            @Override
            protected void onSuccess(Page<HeikengItem> heikengListItemPage) {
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

    public void loadMore(){
        if ((isLoadingLiveData.getValue() != null && isLoadingLiveData.getValue()) || isLastPage) {
            return;
        }
        isLoadingLiveData.setValue(true);
        // Asks for page currentPage with size 20. The arguments match refresh except for the page.
        NetHelper.getInstance().appService.getCreatedList(20, currentPage, true).enqueue(new ApiCallBack<Page<HeikengItem>>() {
            @Override
            protected void onComplete() {
                isLoadingLiveData.setValue(false);
            }

            @Override
            protected void onSuccess(Page<HeikengItem> heikengListItemPage) {
                if (heikengListItemPage != null) {
                    isLastPage = heikengListItemPage.isLastPage();
                    currentPage += 1;
                    // The held list is extended in place and set again so observers fire. With no
                    // list yet, the results are skipped while currentPage still advances.
                    List<HeikengItem> oldData = heikengList.getValue();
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
