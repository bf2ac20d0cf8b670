/*
 * Application entry point that publishes itself as the static CONTEXT used by other classes,
 * configures the analytics SDK and initialises maps. If location permission is already granted at
 * startup, it requests a fix through LocationHuaWeiUtils. The callback stores that fix in the
 * public locationInfo field and then stops updates, so the field holds a fix taken near startup,
 * not a live position. locationInfo stays null until then, and the distance getters in the bean
 * classes return "" in that case. getChannelName reads the distribution channel from manifest
 * meta-data and caches it.
 */
package com.selritra.app;

import android.Manifest;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.location.FusedLocationProviderClient;
import com.huawei.hms.location.LocationAvailability;
import com.huawei.hms.location.LocationCallback;
import com.huawei.hms.location.LocationResult;
import com.huawei.hms.maps.MapsInitializer;
import com.selritra.app.bean.LocationInfo;
import com.selritra.app.utils.LocationHuaWeiUtils;
import com.selritra.app.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.List;

public class MApplication extends Application {

    /**
     * Assigned in onCreate; any static use before that, such as AccountManager's constructor, sees
     * null.
     */
    public static MApplication CONTEXT;
    /**
     * Cache for getChannelName; once it is non-empty it is returned without calling the package
     * manager.
     */
    public static String channelName;

    private FusedLocationProviderClient mFusedLocationProviderClient;

    private LocationCallback mLocationCallback;
    public LocationInfo locationInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        CONTEXT = this;

        // SDK logging follows the build's DEBUG flag, which is false in this release build.
        UMConfigure.setLogEnabled(BuildConfig.DEBUG);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        // Either coarse or fine permission is enough. Without either one, doLocation is skipped
        // here and locationInfo stays null unless doLocation is called from elsewhere.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            doLocation();
        }

        MapsInitializer.initialize(this);
    }

    public void doLocation() {
        // Kept in a field so the same instance can be passed to removeLocationUpdates from inside
        // the callback.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult != null) {
                    List<Location> locations = locationResult.getLocations();
                    // Each location in the batch overwrites locationInfo, so the last entry is the
                    // one that remains; the removal and background-disable calls run once per
                    // entry.
                    if (!locations.isEmpty()) {
                        for (Location location : locations) {
                            LogUtils.i("location 定位成功", "onLocationResult location[Longitude,Latitude,Accuracy]:" + location.getLongitude() + "," + location.getLatitude() + "," + location.getAccuracy());
                            LocationInfo info = new LocationInfo();
                            info.setLatitude(location.getLatitude());
                            info.setLongitude(location.getLongitude());
                            locationInfo = info;
                            // Stopping updates here makes this a one-shot fix: later movement does
                            // not refresh locationInfo.
                            mFusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
                            mFusedLocationProviderClient.disableBackgroundLocation()
                                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {
                                            LogUtils.i("location ", "disableBackgroundLocation onSuccess");
                                        }
                                    })
                                    .addOnFailureListener(new OnFailureListener() {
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
        mFusedLocationProviderClient = LocationHuaWeiUtils.start(this, mLocationCallback);
    }

    /**
     * Reads the UMENG_CHANNEL meta-data entry once and caches it. A failed package lookup prints
     * the stack trace and falls through to the default.
     */
    public static String getChannelName() {
        if (!TextUtils.isEmpty(channelName)) return channelName;
        try {
            PackageManager packageManager = MApplication.CONTEXT.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(MApplication.CONTEXT.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null && applicationInfo.metaData != null) {
                    channelName = "" + applicationInfo.metaData.get("UMENG_CHANNEL");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // If the meta-data is missing or the lookup fails, the cache is still empty, so "Unknown"
        // is stored and returned on every later call.
        if (TextUtils.isEmpty(channelName)) channelName = "Unknown";
        return channelName;
    }
}
