/*
 * Serializable list entry for a fishing place, with an id, display fields, coordinates and a view
 * type string returned through the ViewType interface. Equality uses display content only, so
 * collections treat entries with the same name, area and picture as duplicates even when their ids
 * or coordinates differ.
 */
package com.selritra.app.bean;

import com.selritra.app.MApplication;
import com.selritra.app.utils.LatLonUtils;
import com.selritra.app.view.ViewType;

import java.io.Serializable;
import java.util.Objects;

public class FishingPlaceItem implements Serializable, ViewType {

    private String id;
    private String name;
    private String addressAreaName;
    private String pic;
    private String lng;
    private String lat;
    private String viewType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddressAreaName(String addressAreaName) {
        this.addressAreaName = addressAreaName;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getName() {
        return name;
    }

    /**
     * Same rule as in FishingPlaceDetail: "" until the app has a fix; after that, the user's
     * longitude and latitude and then this item's lng and lat go to LatLonUtils.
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

    /**
     * Compares only name, addressAreaName and pic; id, lng, lat and viewType are ignored. Through
     * Objects.equals, a null field matches a null field.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FishingPlaceItem)) return false;
        FishingPlaceItem that = (FishingPlaceItem) o;
        return Objects.equals(name, that.name) &&
                Objects.equals(addressAreaName, that.addressAreaName) &&
                Objects.equals(pic, that.pic);
    }

    /**
     * Hashes the same three fields that equals compares, so equal items always produce the same
     * hash code.
     */
    @Override
    public int hashCode() {
        return Objects.hash(name, addressAreaName, pic);
    }

    @Override
    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }
}
