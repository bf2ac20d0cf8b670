// Stand-in for Huawei HMS Location Kit (not served by any reachable registry): receiver of the
// fixes and provider availability passed on from Android's LocationManager.
package com.huawei.hms.location;

public abstract class LocationCallback {

    public abstract void onLocationResult(LocationResult locationResult);

    public abstract void onLocationAvailability(LocationAvailability locationAvailability);
}
