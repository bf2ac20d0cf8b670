// Stand-in for Huawei HMS Map Kit (not served by any reachable registry): receives the map from
// SupportMapFragment.getMapAsync.
package com.huawei.hms.maps;

public interface OnMapReadyCallback {
    void onMapReady(HuaweiMap huaweiMap);
}
