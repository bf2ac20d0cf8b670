/*
 * Details of one fishing place: name, picture, description, area and street address, coordinates
 * as strings, an owner flag and the user's own OwnBlackInfo record. getDistance combines the
 * stored coordinates with the app's current location fix.
 */
package com.selritra.app.bean;

import com.selritra.app.MApplication;
import com.selritra.app.utils.LatLonUtils;

public class FishingPlaceDetail {

    private String id;
    private String name;
    private String pic;
    private String info;
    private String addressAreaName;
    private String addressDetail;
    private String lat;
    private String lng;
    private boolean isBoss;

    /**
     * Read through getOwnBlackInfo.
     */
    private OwnBlackInfo myHeikeng;

    public String getAddressDetail() {
        return addressDetail;
    }

    public OwnBlackInfo getOwnBlackInfo() {
        return myHeikeng;
    }

    public boolean isBoss() {
        return isBoss;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns "" until MApplication has a location fix. After that it passes, in this order, the
     * user's longitude and latitude and then this place's lng and lat strings to LatLonUtils.
     */
    public String getDistance() {
        LocationInfo locationInfo = MApplication.CONTEXT.locationInfo;
        if (null == locationInfo) {
            return "";
        }
        return LatLonUtils.calculateDistance(locationInfo.getLongitude(), locationInfo.getLatitude(), lng, lat);
    }

    public String getAddressAreaName() {
        return addressAreaName;
    }

    public String getPic() {
        return pic;
    }

    public String getLng() {
        return lng;
    }

    public String getLat() {
        return lat;
    }

    public String getId() {
        return id;
    }

    public String getInfo() {
        return info;
    }
}
