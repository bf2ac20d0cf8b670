/*
 * Base class for paged lists: subclasses supply getPage to fetch one page by number. refresh and
 * loadMore turn each result into a PageWrapper posted on pageLiveData, tagged REFRESH or LOAD_MORE
 * and SUCCESS or ERROR. The inherited isLoadingLiveData flag blocks overlapping requests.
 * currentPage holds the next page number to request, and isLastPage stops further loadMore calls.
 * refresh always fetches page 1 and sets the next page back to 2.
 */
package com.selritra.app.view.competition;

import androidx.lifecycle.MutableLiveData;

import com.selritra.app.bean.Page;
import com.selritra.app.net.ApiCallBack;
import com.selritra.app.view.BaseViewModel;

import java.util.ArrayList;
import java.util.List;

import lombok.Builder;

public abstract class PageViewModel<Data> extends BaseViewModel {

    /**
     * Starts at 2 because refresh loads page 1, so a loadMore that runs before any refresh also
     * asks for page 2.
     */
    private int currentPage = 2;
    private boolean isLastPage;

    public MutableLiveData<PageWrapper<Data>> pageLiveData = new MutableLiveData<>();

    public void setLastPage(boolean lastPage) {
        isLastPage = lastPage;
    }

    public boolean isLastPage() {
        return isLastPage;
    }

    public void refresh() {
            // A request already in flight makes this a no-op; a null flag counts as idle.
            if (isLoadingLiveData.getValue() != null && isLoadingLiveData.getValue()) {
                return;
            }
            isLoadingLiveData.setValue(true);
            getPage(1, new ApiCallBack<Page<Data>>() {
                @Override
                protected void onComplete() {
                    isLoadingLiveData.setValue(false);
                }

                @Override
                protected void onSuccess(Page<Data> page) {
                    // A null page posts no event, and the paging state is left as it was.
                    if (page != null) {
                        isLastPage = page.isLastPage();
                        currentPage = 2;
                        pageLiveData.setValue(PageWrapper.<Data>builder()
                                .pageData(page.getResults())
                                .type(Type.REFRESH)
                                .isLastPage(isLastPage)
                                .status(Status.SUCCESS)
                                .build());
                    }
                }

                @Override
                protected void onError(int code, String message) {
                    // A 404 with exactly this message is treated as an empty first page: SUCCESS
                    // with an empty list and isLastPage set, and no message is posted.
                    if (code == 404 && "没有找到相关数据".equals(message)) {
                        isLastPage = true;
                        pageLiveData.setValue(PageWrapper.<Data>builder()
                                .pageData(new ArrayList<>())
                                .type(Type.REFRESH)
                                .isLastPage(isLastPage)
                                .status(Status.SUCCESS)
                                .build());
                    } else {
                        // Any other failure posts ERROR with null data, keeps the previous
                        // isLastPage and sends the message for display.
                        pageLiveData.setValue(PageWrapper.<Data>builder()
                                .pageData(null)
                                .type(Type.REFRESH)
                                .isLastPage(isLastPage)
                                .status(Status.ERROR)
                                .build());
                        messageLiveData.setValue(message);
                    }
                }
            });
    }

    public void loadMore() {
        // Once the last page has been reached, loadMore does nothing until a refresh loads page 1
        // again.
        if ((isLoadingLiveData.getValue() != null && isLoadingLiveData.getValue()) || isLastPage) {
            return;
        }
        isLoadingLiveData.setValue(true);
        getPage(currentPage, new ApiCallBack<Page<Data>>() {
            @Override
            protected void onComplete() {
                isLoadingLiveData.setValue(false);
            }

            @Override
            protected void onSuccess(Page<Data> page) {
                if (page != null) {
                    isLastPage = page.isLastPage();
                    // Example: after a refresh currentPage is 2, this call fetches page 2 and then
                    // moves it to 3.
                    currentPage += 1;
                    pageLiveData.setValue(PageWrapper.<Data>builder()
                            .isLastPage(isLastPage)
                            .type(Type.LOAD_MORE)
                            .pageData(page.getResults())
                            .status(Status.SUCCESS)
                            .build()
                    );
                }
            }

            @Override
            protected void onError(int code, String message) {
                // A failed load leaves currentPage unchanged, so the next loadMore asks for the
                // same page again. The 404 case is not special-cased here.
                pageLiveData.setValue(PageWrapper.<Data>builder()
                        .isLastPage(isLastPage)
                        .type(Type.LOAD_MORE)
                        .pageData(null)
                        .status(Status.ERROR)
                        .build()
                );
                messageLiveData.setValue(message);
            }
        });
    }


    /**
     * Implementations should report the outcome through the callback; refresh and loadMore build
     * their events from it.
     */
    public abstract void getPage(int page, ApiCallBack<Page<Data>> callback);

    public enum Type {
        REFRESH,
        LOAD_MORE
    }

    public enum Status {
        SUCCESS,
        ERROR,
    }

    @lombok.Data
    @Builder
    public static class PageWrapper<Data> {

        /**
         * Holds only the newly fetched page, not the whole list. It is null on ERROR and an empty
         * list for the 404 empty-result case.
         */
        private List<Data> pageData;
        private Type type;
        private boolean isLastPage;
        private Status status;

    }
}
