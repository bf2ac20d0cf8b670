// Stand-in for Huawei HMS Location Kit (not served by any reachable registry): hands out clients
// that pass on to Android's LocationManager.
package com.huawei.hms.location;

import android.content.Context;

public class LocationServices {

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
