// Stand-in for Huawei HMS Location Kit (not served by any reachable registry): whether any of the
// requested platform providers is enabled.
package com.huawei.hms.location;

public class LocationAvailability {

    private final boolean locationAvailable;

    public LocationAvailability(boolean locationAvailable) {
        this.locationAvailable = locationAvailable;
    }

    public boolean isLocationAvailable() {
        return locationAvailable;
    }
}
