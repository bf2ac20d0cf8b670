// Stand-in for Huawei HMS Map Kit (not served by any reachable registry): a camera change to apply
// with HuaweiMap.moveCamera.
package com.huawei.hms.maps;

import com.huawei.hms.maps.model.CameraPosition;

public class CameraUpdate {

    final CameraPosition cameraPosition;

    CameraUpdate(CameraPosition cameraPosition) {
        this.cameraPosition = cameraPosition;
    }
}
