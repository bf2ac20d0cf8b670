/*
 * Loads pages of 20 fishing places of one type through NetHelper's appService, sending the
 * app-wide last location as latitude and longitude, or empty strings when there is none. refresh
 * requests page 1 and publishes to refreshLiveData, and loadMore requests currentPage and
 * publishes to loadMoreLiveData, advancing the page on success. The inherited isLoadingLiveData
 * flag drops calls made while a request is in flight, and isLastPage stops loadMore. Instead of
 * real rows, refresh may publish a single placeholder item: "location" when the nearby type lacks
 * permission, or "empty" when a page has no results.
 */
package com.selritra.app.view.fishing.list;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.selritra.app.MApplication;
import com.selritra.app.bean.FishingPlaceItem;
import com.selritra.app.bean.LocationInfo;
import com.selritra.app.bean.Page;
import com.selritra.app.net.ApiCallBack;
import com.selritra.app.net.NetHelper;
import com.selritra.app.utils.LocationHuaWeiUtils;
import com.selritra.app.view.BaseViewModel;

import java.util.ArrayList;
import java.util.List;

public class FishingPlaceViewModel extends BaseViewModel {
    /**
     * The next page loadMore will request; it starts at 2 because refresh always fetches page 1.
     * After a refresh, loadMore asks for 2, and success moves it to 3.
     */
    private int currentPage = 2;
    private String type;
    /**
     * Taken from the server page, or forced true for placeholders so loadMore requests nothing
     * beneath them.
     */
    private boolean isLastPage;
    public MutableLiveData<List<FishingPlaceItem>> refreshLiveData = new MutableLiveData<>();
    public MutableLiveData<List<FishingPlaceItem>> loadMoreLiveData = new MutableLiveData<>();

    public FishingPlaceViewModel(String type) {
        this.type = type;
    }

    public void refresh() {
        refresh("");
    }

    public void loadMore() {
        loadMore("");
    }


    public void refresh(String name) {

        // A refresh made while any request is running is dropped, not queued.
        if (isLoadingLiveData.getValue() != null && isLoadingLiveData.getValue()) {
            return;
        }
        // setValue must run on the main thread, so refresh and loadMore have to be called from it.
        isLoadingLiveData.setValue(true);
        if ("nearby".equals(type) && !LocationHuaWeiUtils.checkLocationPermission(MApplication.CONTEXT)) {
            List<FishingPlaceItem> list = new ArrayList<>();
            FishingPlaceItem item = new FishingPlaceItem();
            item.setViewType("location");
            list.add(item);
            // No request is made on this path, so the loading flag is cleared straight away below.
            isLastPage = true;
            refreshLiveData.postValue(list);
            isLoadingLiveData.postValue(false);
        } else {
            LocationInfo locationInfo = MApplication.CONTEXT.locationInfo;
            // With a latitude of 30.5 this sends "30.5"; with no stored location both coordinates
            // go out as empty strings.
            String latitude = locationInfo == null ? "" : locationInfo.getLatitude() + "";
            String longitude = locationInfo == null ? "" : locationInfo.getLongitude() + "";
            NetHelper.getInstance().appService.getFishingPlace(20, 1, true, type, latitude, longitude, name)
                    .enqueue(new ApiCallBack<Page<FishingPlaceItem>>() {
                        @Override
                        protected void onComplete() {
                            isLoadingLiveData.setValue(false);
                        }

                        @Override
                        protected void onSuccess(Page<FishingPlaceItem> data) {
                            if (data != null && data.getResults() != null && data.getResults().size() > 0) {
                                isLastPage = data.isLastPage();
                                // Resetting to 2 makes paging continue after page 1 even if
                                // earlier loadMore calls had advanced it.
                                currentPage = 2;
                                refreshLiveData.postValue(data.getResults());
                            } else {
                                isLastPage = true;
                                List<FishingPlaceItem> list = new ArrayList<>();
                                FishingPlaceItem item = new FishingPlaceItem();
                                item.setViewType("empty");
                                list.add(item);
                                refreshLiveData.setValue(list);
                            }
                        }

                        @Override
                        protected void onError(int code, String msg) {
                            // Only this exact 404 message clears the list, since the adapter
                            // empties itself on null; every error message is still published.
                            if (code == 404 && "没有找到相关数据".equals(msg)) {
                                refreshLiveData.postValue(null);
                            }
                            messageLiveData.setValue(msg);
                        }
                    });
        }

    }

    public void loadMore(String name) {
        // Returns silently while loading or after the last page, which absorbs the repeated
        // bottom-of-list calls.
        if ((isLoadingLiveData.getValue() != null && isLoadingLiveData.getValue()) || isLastPage) return;
        isLoadingLiveData.setValue(true);
        LocationInfo locationInfo = MApplication.CONTEXT.locationInfo;
        String latitude = locationInfo == null ? "" : locationInfo.getLatitude() + "";
        String longitude = locationInfo == null ? "" : locationInfo.getLongitude() + "";
        NetHelper.getInstance().appService.getFishingPlace(20, currentPage, true, type, latitude, longitude, name)
                .enqueue(new ApiCallBack<Page<FishingPlaceItem>>() {
                    @Override
                    protected void onComplete() {
                        isLoadingLiveData.setValue(false);
                    }

                    @Override
                    protected void onSuccess(Page<FishingPlaceItem> data) {
                        if (null != data) {
                            // The page advances only on a non-null reply, so after an error the
                            // next scroll retries the same page.
                            FishingPlaceViewModel.this.currentPage++;
                            isLastPage = data.isLastPage();
                            // The results may be null here; the adapter's addData ignores null.
                            loadMoreLiveData.postValue(data.getResults());
                        }

                    }

                    @Override
                    protected void onError(int code, String msg) {
                        messageLiveData.setValue(msg);

                    }
                });
    }

    /**
     * Needed because FishingPlaceViewModel has no no-argument constructor; create looks up a
     * public constructor taking one String and wraps any failure, such as a class without one, in
     * a RuntimeException.
     */
    public static class FishingPlaceModelFactory implements ViewModelProvider.Factory {
        private String arg;

        public FishingPlaceModelFactory(String arg) {
            this.arg = arg;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            try {
                return modelClass.getConstructor(String.class).newInstance(arg);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
}
