// Stand-in for Huawei HMS Location Kit (not served by any reachable registry): hands on to
// Android's LocationManager. Each request registers a LocationListener for the platform's network
// provider (and GPS for high accuracy), whichever exist, on the given Looper; every platform fix
// reaches the callback as a LocationResult, and the newest last known fix is posted at once.
package com.huawei.hms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hmf.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderClient {

    private final LocationManager locationManager;
    private final Map<LocationCallback, List<LocationListener>> registrations = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback,
                                             Looper looper) {
        removeListeners(callback);
        Looper target = looper != null ? looper
                : Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        List<String> providers = providersFor(request);
        List<LocationListener> listeners = new ArrayList<>();
        registrations.put(callback, listeners);
        try {
            Location lastKnown = null;
            for (String provider : providers) {
                LocationListener listener = new ProviderListener(callback, providers);
                locationManager.requestLocationUpdates(provider, request.getInterval(), 0f,
                        listener, target);
                listeners.add(listener);
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null && (lastKnown == null || last.getTime() > lastKnown.getTime())) {
                    lastKnown = last;
                }
            }
            boolean available = anyEnabled(providers);
            Location first = lastKnown;
            new Handler(target).post(() -> {
                if (registrations.get(callback) != listeners) {
                    return;
                }
                callback.onLocationAvailability(new LocationAvailability(available));
                if (first != null) {
                    callback.onLocationResult(new LocationResult(Collections.singletonList(first)));
                }
            });
            // The stub's Task has already finished when it is returned, and its listeners run at
            // once. The HMS client's task finishes only after HMS Core accepts the request.
            return Task.forResult(null);
        } catch (SecurityException e) {
            removeListeners(callback);
            return Task.forException(e);
        }
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        removeListeners(callback);
        return Task.forResult(null);
    }

    /**
     * Platform requests never run in the background on their own, so there is nothing to turn off.
     */
    public Task<Void> disableBackgroundLocation() {
        return Task.forResult(null);
    }

    private void removeListeners(LocationCallback callback) {
        List<LocationListener> listeners = registrations.remove(callback);
        if (listeners != null) {
            for (LocationListener listener : listeners) {
                locationManager.removeUpdates(listener);
            }
        }
    }

    private List<String> providersFor(LocationRequest request) {
        List<String> all = locationManager.getAllProviders();
        List<String> providers = new ArrayList<>();
        if (request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY
                && all.contains(LocationManager.GPS_PROVIDER)) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (all.contains(LocationManager.NETWORK_PROVIDER)) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        return providers;
    }

    private boolean anyEnabled(List<String> providers) {
        for (String provider : providers) {
            if (locationManager.isProviderEnabled(provider)) {
                return true;
            }
        }
        return false;
    }

    private class ProviderListener implements LocationListener {
        private final LocationCallback callback;
        private final List<String> providers;

        ProviderListener(LocationCallback callback, List<String> providers) {
            this.callback = callback;
            this.providers = providers;
        }

        private boolean registered() {
            List<LocationListener> listeners = registrations.get(callback);
            return listeners != null && listeners.contains(this);
        }

        @Override
        public void onLocationChanged(Location location) {
            if (registered()) {
                callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
            if (registered()) {
                callback.onLocationAvailability(new LocationAvailability(true));
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            if (registered()) {
                callback.onLocationAvailability(new LocationAvailability(anyEnabled(providers)));
            }
        }
    }
}
