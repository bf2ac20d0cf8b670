/*
 * Shows one list of fishing places whose type comes from the fragment arguments ("hot" by default,
 * or "nearby"). onActivityCreated wires the adapter, a fragment-scoped FishingPlaceViewModel built
 * for that type, the activity's MainViewModel and the parent fragment's FishingViewModel. Reloads
 * from the parent's refreshing flag, page changes, new locations and resume all go through
 * onRefresh, and scrolling to the bottom calls loadMore. Without location permission the nearby
 * list shows a location row whose action requests permission. A grant runs doLocation for a single
 * fix, which is published through MainViewModel and so triggers a refresh. A denial opens the
 * app's settings page, and toSetting makes the next resume locate once permission is present.
 */
package com.selritra.app.view.fishing.list;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.location.FusedLocationProviderClient;
import com.huawei.hms.location.LocationAvailability;
import com.huawei.hms.location.LocationCallback;
import com.huawei.hms.location.LocationResult;
import com.selritra.app.MApplication;
import com.selritra.app.R;
import com.selritra.app.bean.LocationInfo;
import com.selritra.app.utils.LocationHuaWeiUtils;
import com.selritra.app.utils.LogUtils;
import com.selritra.app.view.BaseFragment;
import com.selritra.app.view.MainViewModel;
import com.selritra.app.view.fishing.FishingViewModel;

import java.util.List;

/**
 * 周边、热门
 */
public class FishingPlaceFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Compared against "hot" and "nearby" throughout; assigned in onActivityCreated, so it is null
     * before then.
     */
    private String type;
    private static final String TYPE_DEFAULT = "hot";

    private static final String TYPE_KEY = "type";
    private RecyclerView recyclerView;
    private HotFishingPlaceAdapter hotFishingPlaceAdapter;
    private MainViewModel mainViewModel;
    private FishingPlaceViewModel mViewModel;
    private FishingViewModel fishingViewModel;

    /**
     * The type travels in the arguments bundle so a re-created fragment reads the same value back
     * in onActivityCreated.
     */
    public static FishingPlaceFragment newInstance(String type) {
        FishingPlaceFragment fragment = new FishingPlaceFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TYPE_KEY, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fishing_place, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.rv_fishingPlace);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getArguments() != null) {
            type = getArguments().getString(TYPE_KEY);
        } else {
            type = TYPE_DEFAULT;
        }
        // The adapter needs the type to choose between the hot and nearby row layouts.
        hotFishingPlaceAdapter = new HotFishingPlaceAdapter(getActivity(), type);
        // Fired from the action of the "location" placeholder row; the request code routes the
        // answer to onRequestPermissionsResult.
        hotFishingPlaceAdapter.setOnLocationClickListener(new HotFishingPlaceAdapter.OnLocationClickListener() {
            @Override
            public void onClick() {
                Log.i("location", "requestPermission");
                //申请权限
                requestPermissions(new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION
                        ,
                        Manifest.permission.ACCESS_FINE_LOCATION
                }, REQUEST_LOCATION_TO_SETTING);
            }
        });
        recyclerView.setAdapter(hotFishingPlaceAdapter);
        // Adds 11 dp below the last row only.
        recyclerView.addItemDecoration(new ItemDecoration());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        // The factory hands the type to the ViewModel constructor; scoping to this fragment gives
        // each tab its own paging state.
        mViewModel = ViewModelProviders.of(this,
                new FishingPlaceViewModel.FishingPlaceModelFactory(type)).get(FishingPlaceViewModel.class);

        // Shared with the activity; its location LiveData is written by doLocation and observed
        // below.
        mainViewModel = ViewModelProviders.of(getActivity()).get(MainViewModel.class);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
                // canScrollVertically(1) is false once nothing is left below, and this fires on
                // every scroll-state change at the bottom, so repeated calls rely on the
                // ViewModel's loading and last-page guards.
                if (!view.canScrollVertically(1)) {
                    //滚动到底部时加载更多
                    mViewModel.loadMore();
                }
            }
        });

        // Scoped to the parent fragment, so the refreshing flag and currentPage are shared by
        // every list fragment under the same parent.
        fishingViewModel = ViewModelProviders.of(getParentFragment()).get(FishingViewModel.class);
        // Each list fragment observing this flag reloads on a true value; the nearby one still
        // needs page 1 to be current.
        fishingViewModel.refreshing.observe(getViewLifecycleOwner(), refreshing -> {
            if (refreshing) {
                LogUtils.i("钓场刷新：", type + " refreshing");
                onRefresh();
            }
        });
        // A swipe resumes the nearby page before the parent reports it current, so its first load
        // also waits for that report.
        fishingViewModel.currentPage.observe(getViewLifecycleOwner(), page -> {
            if (!isLoadFirst && "nearby".equals(type)) {
                onRefresh();
            }
        });
        // Every new location reloads this list, but only while the fragment is visible; a hidden
        // tab picks up the location on its next refresh.
        mainViewModel.locationInfoMutableLiveData.observe(getViewLifecycleOwner(), new Observer<LocationInfo>() {
            @Override
            public void onChanged(LocationInfo locationInfo) {
                LogUtils.i("钓场刷新：", type + " locationInfoMutableLiveData");
                if (FishingPlaceFragment.this.isVisible()) {
                    onRefresh();
                }
            }
        });
        // A refresh replaces the adapter's rows, while a page from loadMore is appended.
        mViewModel.refreshLiveData.observe(getViewLifecycleOwner(), data -> hotFishingPlaceAdapter.setData(data));
        mViewModel.loadMoreLiveData.observe(getViewLifecycleOwner(), data -> hotFishingPlaceAdapter.addData(data));
        // Any change of the loading flag, whether it starts or ends a load, posts false to the
        // parent's refreshing flag.
        mViewModel.isLoadingLiveData.observe(getViewLifecycleOwner(), isLoading -> fishingViewModel.refreshing.postValue(false));
        // Error messages from the ViewModel are shown as toasts.
        mViewModel.messageLiveData.observe(getViewLifecycleOwner(), this::toast);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads once, on the first resume (the nearby list once its page is current); after that,
        // reloads come from pull-to-refresh, a new location, or a granted permission.
        if (!isLoadFirst) {
            onRefresh();
        }

        //校验是否去设置中开启应用权限
        if (toSetting && LocationHuaWeiUtils.checkLocationPermission(getContext())) {
            doLocation();
            toSetting = false;
        }

    }

    /**
     * Becomes true only inside onRefresh when a refresh is actually started.
     */
    boolean isLoadFirst = false;//首次加载一次标识

    @Override
    public String getTAG() {
        // The type is part of the tag so the hot and nearby instances can be told apart in logs.
        return "FishingPlaceFragment " + type;
    }

    @Override
    public void onRefresh() {
        LogUtils.i("钓场刷新：", type + " onRefresh");
        // The nearby list reloads only when the parent reports page 1 as current; otherwise
        // isLoadFirst stays false and the next resume or page change tries again.
        if ("nearby".equals(type)) {
            // A null page means the parent has not reported one yet, so nothing loads.
            if (fishingViewModel.currentPage.getValue() != null && fishingViewModel.currentPage.getValue() == 1) {
                // mViewModel is null only if this runs before onActivityCreated assigns it.
                if (mViewModel != null) {
                    isLoadFirst = true;
                    mViewModel.refresh();
                }
            }
        } else {
            if (mViewModel != null) {
                isLoadFirst = true;
                mViewModel.refresh();
            }
        }

    }

    /**
     * Set after the user was sent to the settings page; read and cleared in onResume.
     */
    private boolean toSetting = false;
    /**
     * Used both when requesting the permissions and when matching the answer.
     */
    private static final int REQUEST_LOCATION_TO_SETTING = 10;

    /**
     * 华为定位
     */
    private FusedLocationProviderClient mFusedLocationProviderClient;
    /**
     * Kept so the same callback instance can be removed from the client later.
     */
    private LocationCallback mLocationCallback;

    /**
     * 定位回调
     */
    void doLocation() {
        // The callback removes itself after the first non-empty result, so each call gives at most
        // one location update; a request still waiting for its fix is removed before a new one.
        if (mFusedLocationProviderClient != null) {
            mFusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
        }
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult != null) {
                    List<Location> locations = locationResult.getLocations();
                    if (!locations.isEmpty()) {
                        // Each location in a batch overwrites the app-wide value and is posted, so
                        // the last one in the list is what remains.
                        for (Location location : locations) {
                            LogUtils.i("location 定位成功", "onLocationResult location[Longitude,Latitude,Accuracy]:" + location.getLongitude() + "," + location.getLatitude()
                                    + "," + location.getAccuracy());
                            LocationInfo locationInfo = new LocationInfo();
                            locationInfo.setLatitude(location.getLatitude());
                            locationInfo.setLongitude(location.getLongitude());
                            // FishingPlaceViewModel reads this app-wide value for the latitude and
                            // longitude of every request.
                            MApplication.CONTEXT.locationInfo = locationInfo;
                            if (mainViewModel != null) {
                                // postValue hands the value to the main thread, so the callback
                                // may run on any thread; the observer above then refreshes this
                                // list if it is visible.
                                mainViewModel.locationInfoMutableLiveData.postValue(locationInfo);
                            }
                            //获取到当前位置后 关闭回调监听
                            mFusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
                            // The result of turning off background location is only logged.
                            Task<Void> task = mFusedLocationProviderClient.disableBackgroundLocation();
                            task.addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    LogUtils.i("location ", "disableBackgroundLocation onSuccess");
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    LogUtils.i("location ", "disableBackgroundLocation onFailure:" + e.getMessage());
                                }
                            });
                        }
                    }
                }

            }

            @Override
            public void onLocationAvailability(LocationAvailability locationAvailability) {
                if (locationAvailability != null) {
                    LogUtils.i("location ", "onLocationAvailability isLocationAvailable:" + locationAvailability.isLocationAvailable());
                }
            }
        };
        // The client returned here is what later removeLocationUpdates calls use.
        mFusedLocationProviderClient = LocationHuaWeiUtils.start(getActivity(), mLocationCallback);
    }

    @Override
    public void onDestroy() {
        // Updates still waiting for a first fix end with the fragment.
        if (mFusedLocationProviderClient != null) {
            mFusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i("location", "toSetting onViewPermissionsResult");
        //请求被中断时结果为空
        if (grantResults.length == 0) {
            return;
        }
        // Only the first entry, coarse location as ordered in the request, is checked, so a
        // coarse-only grant is enough to start locating.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            doLocation();
        } else {
            // A denial of this request marks toSetting and opens the app's details page in system
            // settings so the user can grant the permission there; onResume continues after
            // returning.
            if (requestCode == REQUEST_LOCATION_TO_SETTING) {
                toSetting = true;
                //这里是为了引导用户打开定位权限
                Uri packageURI = Uri.parse("package:" + MApplication.CONTEXT.getPackageName());
                startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI));
            }
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The type is saved under the argument key as well, but onActivityCreated reads it from
        // the arguments.
        outState.putString(TYPE_KEY, type);
    }
}
