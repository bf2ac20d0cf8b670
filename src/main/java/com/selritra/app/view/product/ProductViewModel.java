/*
 * Loads products page by page, 20 at a time, and publishes the running list through
 * productLiveData. refresh fetches page 1 and replaces the list; loadMore fetches currentPage and
 * appends to the list already held. Both share the inherited loading flag, so only one request
 * runs at a time, and both send error messages to messageLiveData.
 */
package com.selritra.app.view.product;

import androidx.lifecycle.MutableLiveData;

import com.selritra.app.bean.Page;
import com.selritra.app.bean.ProductInfo;
import com.selritra.app.net.ApiCallBack;
import com.selritra.app.net.NetHelper;
import com.selritra.app.view.BaseViewModel;

import java.util.List;

public class ProductViewModel extends BaseViewModel {

    /**
     * The next page loadMore asks for. It starts at 2 because page 1 comes from refresh or from a
     * list set from outside, and each successful loadMore moves it on by one.
     */
    private int currentPage = 2;
    public MutableLiveData<List<ProductInfo>> productLiveData = new MutableLiveData<>();
    private String type = "remd";

    private boolean isLastPage;

    /**
     * Lets a caller that publishes its own list state whether more pages exist.
     */
    public void setLastPage(boolean lastPage) {
        isLastPage = lastPage;
    }

    public boolean isLastPage() {
        return isLastPage;
    }

    /**
     * The product type the pages are asked for; without a call the default "remd" is used.
     */
    public void setType(String type) {
        this.type = type;
    }

    public void refresh() {
        // A loading value that was never set counts as not loading.
        if (isLoadingLiveData.getValue() != null && isLoadingLiveData.getValue()) {
            return;
        }
        isLoadingLiveData.setValue(true);
        NetHelper.getInstance().appService.loadProductList(20, 1, true, type)
                .enqueue(new ApiCallBack<Page<ProductInfo>>() {
                    @Override
                    protected void onComplete() {
                        isLoadingLiveData.setValue(false);
                    }

                    @Override
                    protected void onSuccess(Page<ProductInfo> data) {
                        if (data != null) {
                            isLastPage = data.isLastPage();
                            // Paging restarts after page 1. For example, after three loadMore
                            // calls (pages 2 to 4) currentPage is 5, and a refresh brings it back
                            // to 2.
                            currentPage = 2;
                            productLiveData.setValue(data.getResults());
                        }
                    }

                    @Override
                    protected void onError(int code, String message) {
                        messageLiveData.setValue(message);
                    }
                });
    }

    public void loadMore() {
        // Reads as (loading) || isLastPage, so it also returns once the last page was reached.
        if (isLoadingLiveData.getValue() != null && isLoadingLiveData.getValue() || isLastPage) {
            return;
        }
        isLoadingLiveData.setValue(true);
        NetHelper.getInstance().appService.loadProductList(20, currentPage, true, type)
                .enqueue(new ApiCallBack<Page<ProductInfo>>() {
                    @Override
                    protected void onComplete() {
                        isLoadingLiveData.setValue(false);
                    }

                    @Override
                    protected void onSuccess(Page<ProductInfo> data) {
                        if (data != null) {
                            isLastPage = data.isLastPage();
                            currentPage++;
                            // The new page goes into the list already held, and that same list is
                            // set again so observers are notified. When no list is held yet, the
                            // results are not stored, while currentPage still advances.
                            List<ProductInfo> list = productLiveData.getValue();
                            if (list != null && data.getResults() != null) {
                                list.addAll(data.getResults());
                                productLiveData.setValue(list);
                            }
                        }
                    }

                    @Override
                    protected void onError(int code, String message) {
                        messageLiveData.setValue(message);
                    }
                });
    }

}
