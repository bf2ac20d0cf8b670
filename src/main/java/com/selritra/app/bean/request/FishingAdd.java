/*
 * Mutable request bean with Lombok-generated accessors, holding location, coordinates as strings,
 * a contact phone, licence and picture for a new entry.
 */
package com.selritra.app.bean.request;

import lombok.Data;

@Data
public class FishingAdd {
    private String addressArea;
    private String addressAreaName;
    private String addressDetail;
    private String bossPhone;
    private String info;
    private String lat;
    private String license;
    private String lng;
    private String name;
    private String pic;

    public boolean isLegal(){
        return false;
    }
}
