// Stand-in for Huawei HMS Map Kit (not served by any reachable registry): how the map would draw
// the device position (icon, its anchor, accuracy circle colour).
package com.huawei.hms.maps.model;

public class MyLocationStyle {

    private float anchorU;
    private float anchorV;
    private int radiusFillColor;
    private BitmapDescriptor myLocationIcon;

    public MyLocationStyle anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        radiusFillColor = color;
        return this;
    }

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        myLocationIcon = icon;
        return this;
    }
}
