// Stand-in for Huawei HMS Map Kit (not served by any reachable registry): the stand-in map draws a
// plain placeholder, so there is no map engine to prepare.
package com.huawei.hms.maps;

import android.content.Context;

public class MapsInitializer {

    public static void initialize(Context context) {
        // Nothing to load: SupportMapFragment needs no engine, key or tiles.
    }
}
