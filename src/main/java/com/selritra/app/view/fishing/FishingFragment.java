/*
 * Hosts the fishing screen: a pull-to-refresh layout around a scroll view with a tab bar and a
 * ViewPager of child fragments, plus buttons that open other screens, some only after a login
 * check. Refresh state goes through FishingViewModel: onRefresh sets refreshing to true, and the
 * spinner stops only when that value turns false. The selected page is written to currentPage from
 * both swipes and tab clicks. On the first resume the fragment either starts a location request or
 * asks for permission. Each fix is stored on the application object and posted to the
 * activity-scoped MainViewModel.
 */
package com.selritra.app.view.fishing;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.location.FusedLocationProviderClient;
import com.huawei.hms.location.LocationAvailability;
import com.huawei.hms.location.LocationCallback;
import com.huawei.hms.location.LocationResult;
import com.selritra.app.AccountManager;
import com.selritra.app.Analytics;
import com.selritra.app.MApplication;
import com.selritra.app.R;
import com.selritra.app.bean.LocationInfo;
import com.selritra.app.utils.DensityUtils;
import com.selritra.app.utils.LocationHuaWeiUtils;
import com.selritra.app.utils.LogUtils;
import com.selritra.app.view.BaseFragment;
import com.selritra.app.view.MainViewModel;
import com.selritra.app.view.black.BlackActivity;
import com.selritra.app.view.competition.CompetitionActivity;
import com.selritra.app.view.fishing.add.AddFishingActivity;
import com.selritra.app.view.fishing.search.FishingSearchActivity;
import com.selritra.app.view.shake.ShakeActivity;
import com.selritra.app.widget.MNestedScrollView;
import com.selritra.app.widget.tablayout.SuperTabLayout;

import java.util.List;

public class FishingFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult checks it to decide
     * whether to show the failure toast.
     */
    public static final int REQUEST_LOCATION = 1;

    private FishingViewModel mViewModel;

    private SwipeRefreshLayout refreshLayout;
    private ViewPager viewPager;
    private MNestedScrollView scrollView;
    private FishingPagerAdapter fishingPagerAdapter;

    /**
     * Set to true after the first onResume, so the location check and permission prompt run at
     * most once per fragment instance, whatever their outcome.
     */
    private boolean isFirstRequestPermissioned = false;

    /**
     * Built on first use and then reused, so later prompts show the same dialog.
     */
    private AlertDialog locationHitDialog;

    private SuperTabLayout tabLayout;
    private View.OnLayoutChangeListener onLayoutChangeListener;
    private FusedLocationProviderClient mFusedLocationProviderClient;
    private LocationCallback mLocationCallback;
    private MainViewModel mainViewModel;

    private static final String TAG = "FishingFragment";

    public static FishingFragment newInstance() {
        return new FishingFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fishing, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i("onActivityCreated", "");
        // This ViewModel is scoped to the fragment, while MainViewModel is scoped to the activity,
        // so location posted there is visible to anything else observing that activity's
        // ViewModel.
        mViewModel = ViewModelProviders.of(this).get(FishingViewModel.class);

        mainViewModel = ViewModelProviders.of(getActivity()).get(MainViewModel.class);
        mainViewModel.locationInfoMutableLiveData.observe(this, locationInfo -> {
            LogUtils.i("定位成功：", "mainViewModel");
        });

        // Only a false value stops the spinner. The true value set by onRefresh leaves it showing
        // until refreshing is set back to false.
        mViewModel.refreshing.observe(this, aBoolean -> {
            if (aBoolean != null) {
                if (!aBoolean) {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i("onViewCreated", "");
        refreshLayout = view.findViewById(R.id.refreshLayout);
        viewPager = view.findViewById(R.id.vp_content);
        scrollView = view.findViewById(R.id.scrollView);
        tabLayout = view.findViewById(R.id.tab_fishingPart);
        refreshLayout.setOnRefreshListener(this);

        view.findViewById(R.id.tv_game).setOnClickListener(v -> {
            CompetitionActivity.start(getActivity());
        });

        view.findViewById(R.id.tv_addFishing).setOnClickListener(v -> {
            // The screen opens only when ifLogin returns true; the same gate applies to the shake
            // and black draw buttons.
            if (AccountManager.getInstance().ifLogin(getActivity())) {
                AddFishingActivity.start(getActivity());
            }
        });

        view.findViewById(R.id.tv_shakeDraw).setOnClickListener(v -> {
            if (AccountManager.getInstance().ifLogin(getActivity())) {
                Analytics.onEvent("yaoyiyao_icon", null);
                ShakeActivity.start(getContext());
            }
        });

        view.findViewById(R.id.tv_blackDraw).setOnClickListener(v -> {
            if (AccountManager.getInstance().ifLogin(getActivity())) {
                Analytics.onEvent("heikeng_icon", null);
                BlackActivity.start(getContext(), "捞鱼抽签");
            }
        });

        view.findViewById(R.id.img_search).setOnClickListener(v -> {
            FishingSearchActivity.start(getActivity());
        });

        // Created for each view, so a recreated view starts again from height 0 and its new
        // pager is sized too.
        onLayoutChangeListener = new View.OnLayoutChangeListener() {
            // The last height seen. It starts at 0, so the first real layout always resizes the
            // pager.
            int height;

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // If the refresh layout is first laid out 1200px tall, 0 differs from 1200, so the
                // pager is resized and 1200 is stored. Later passes at 1200px skip the resize, so
                // setLayoutParams is not called on every layout pass.
                if (height != bottom - top) {
                    dealWithViewPager();
                    height = bottom - top;
                }
            }
        };

        refreshLayout.addOnLayoutChangeListener(onLayoutChangeListener);

        // With this behaviour only the page on screen reaches the resumed state. The offscreen
        // limit of 2 keeps neighbouring pages created but not resumed.
        fishingPagerAdapter = new FishingPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);

        viewPager.setAdapter(fishingPagerAdapter);
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 1) {
                    Analytics.onEvent("fujin_diaochang_tab", null);
                }
                // Tab clicks write to the same LiveData, so currentPage follows the page whether
                // the user swipes or taps a tab.
                mViewModel.currentPage.setValue(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabLayout.setViewPager(viewPager);
        tabLayout.setOnTabClickListener((v, position) -> mViewModel.currentPage.setValue(position));

        // Let the outer scroll view consume scrolling only until the tab bar reaches the top
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // Screen coordinates let two views in different parents be compared; index 1 holds the
            // Y value. With the tab at y=180 and the refresh layout at y=200, the tab has passed
            // the top and needScroll becomes false.
            int[] locationTab = new int[2];
            tabLayout.getLocationOnScreen(locationTab);

            int[] locationRefresh = new int[2];
            refreshLayout.getLocationOnScreen(locationRefresh);

            if (locationTab[1] < locationRefresh[1]) {
                scrollView.setNeedScroll(false);
            } else {
                scrollView.setNeedScroll(true);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        Log.i("onViewResume", "");

        // On the first resume only: if permission is granted, location starts; if not and
        // showLocationHint allows it, the explanation dialog opens; otherwise nothing happens.
        // Later resumes skip all of this.
        if (!isFirstRequestPermissioned) {
            if (LocationHuaWeiUtils.checkLocationPermission(getContext())) {
                doLocation();
            } else if (AccountManager.getInstance().showLocationHint()) {
                requestLocationPermission();
            }
        }

        isFirstRequestPermissioned = true;
    }

    private void requestLocationPermission() {
        if (locationHitDialog == null) {
            locationHitDialog = new AlertDialog.Builder(getContext())
                    .setTitle("位置权限使用说明")
                    .setMessage("用于向您展示距您位置较近的钓场，或在您发布的信息中展示位置。")
                    .setPositiveButton("去授权", (dialog, which) -> {
                        // Requests both coarse and fine location; the answer arrives in
                        // onRequestPermissionsResult.
                        requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
                    })
                    .setNegativeButton("不再提示", (dialog, which) -> {
                        // Records the choice through setShowLocationHint, which is the setting
                        // onResume reads through showLocationHint before prompting.
                        AccountManager.getInstance().setShowLocationHint();
                        dialog.dismiss();
                    }).create();
        }

        locationHitDialog.show();

        // getButton is called after show because the dialog's buttons exist only once it is shown;
        // the null check covers the case where it still returns none.
        Button positiveButton = locationHitDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (positiveButton != null) {
            positiveButton.setTextColor(getResources().getColor(R.color.colorPrimary));
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.i("onViewHiddenChanged", hidden + "");

    }

    private void dealWithViewPager() {
        if (refreshLayout != null && viewPager != null) {
            ViewGroup.LayoutParams params = viewPager.getLayoutParams();
            // With a refresh layout 1500px tall and a density of 3, 40dp is 120px, so the pager
            // height becomes 1500 - 120 + 1 = 1381px.
            params.height = refreshLayout.getHeight() - DensityUtils.dip2px(getContext(), 40) + 1;
            viewPager.setLayoutParams(params);
        }
    }

    @Override
    public void onDestroy() {
        // The listener was added in onViewCreated and is removed here.
        if (refreshLayout != null && onLayoutChangeListener != null) {
            refreshLayout.removeOnLayoutChangeListener(onLayoutChangeListener);
        }
        // Updates still waiting for a first fix end with the fragment.
        if (mFusedLocationProviderClient != null) {
            mFusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
        }
        super.onDestroy();
    }

    void doLocation() {
        // Each call creates a new callback. For each location it receives, it logs the fix, stores
        // it in MApplication.CONTEXT.locationInfo and posts it to mainViewModel. postValue can be
        // called from off the main thread.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (null != locationResult) {
                    List<Location> locations = locationResult.getLocations();
                    if (!locations.isEmpty()) {
                        for (Location location : locations) {
                            LogUtils.i("location 定位成功", "onLocationResult location[Longitude,Latitude,Accuracy]:" + location.getLongitude()
                                    + "," + location.getLatitude()
                                    + "," + location.getAccuracy());

                            LocationInfo info = new LocationInfo();
                            info.setLatitude(location.getLatitude());
                            info.setLongitude(location.getLongitude());

                            MApplication.CONTEXT.locationInfo = info;

                            if (mainViewModel != null) {
                                mainViewModel.locationInfoMutableLiveData.postValue(info);
                            }

                            // Stopping updates after a fix means one doLocation call delivers a
                            // single result batch. The outcome of disabling background location is
                            // only logged.
                            mFusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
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
        // The returned client is kept so that onDestroy can remove the callback if no fix has
        // arrived.
        mFusedLocationProviderClient = LocationHuaWeiUtils.start(getActivity(), mLocationCallback);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.i("onViewPermissionsResult", "");
        // grantResults[0] is the result for coarse location, the first permission requested. An
        // empty array, as when the request is interrupted, falls to the else branch. The toast
        // appears only for REQUEST_LOCATION.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            doLocation();
        } else {
            if (requestCode == REQUEST_LOCATION) {
                toast("获取位置信息失败，请授权权限");
            }
        }
    }

    @Override
    public void onRefresh() {
        Log.i("onViewRefresh", "");
        LogUtils.i("定位成功：", "onRefresh");
        // The spinner stays visible until refreshing is set back to false.
        mViewModel.refreshing.setValue(true);
    }

    @Override
    public String getTAG() {
        return TAG;
    }
}
