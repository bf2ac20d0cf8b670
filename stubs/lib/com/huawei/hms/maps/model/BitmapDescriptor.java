// Stand-in for Huawei HMS Map Kit (not served by any reachable registry): an image for map markers.
package com.huawei.hms.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {

    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
