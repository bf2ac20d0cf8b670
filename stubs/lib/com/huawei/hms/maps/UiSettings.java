// Stand-in for Huawei HMS Map Kit (not served by any reachable registry): the map's control settings.
package com.huawei.hms.maps;

public class UiSettings {

    private boolean myLocationButtonEnabled;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
