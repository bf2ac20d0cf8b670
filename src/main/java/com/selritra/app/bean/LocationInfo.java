/*
 * A plain latitude and longitude pair, both held as doubles.
 */
package com.selritra.app.bean;

import lombok.Data;

@Data
public class LocationInfo {
    private double latitude;
    private double longitude;
}
