/*
 * Wraps HMS fused location. checkLocationPermission tells whether either location permission is
 * granted, and start requests repeating updates and returns the client, which is needed later to
 * remove them; start does no permission check of its own.
 */
package com.selritra.app.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.huawei.hms.location.FusedLocationProviderClient;
import com.huawei.hms.location.LocationCallback;
import com.huawei.hms.location.LocationRequest;
import com.huawei.hms.location.LocationServices;

public class LocationHuaWeiUtils {

    /**
     * Desired time between fixes, five seconds.
     */
    private static final long INTERVAL_MS = 5000;

    public static boolean checkLocationPermission(Context context) {
        // Either permission counts, so true does not mean fine location is granted.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Requests high-accuracy updates on the main looper; the caller removes them through the
     * returned client.
     */
    public static FusedLocationProviderClient start(Context context, LocationCallback callback) {
        FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(context);
        LocationRequest request = new LocationRequest();
        request.setInterval(INTERVAL_MS);
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Callbacks arrive on the main thread, so the callback may touch views directly.
        client.requestLocationUpdates(request, callback, Looper.getMainLooper());
        return client;
    }
}
