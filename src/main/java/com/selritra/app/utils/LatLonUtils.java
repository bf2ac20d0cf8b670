package com.selritra.app.utils;

import android.text.TextUtils;

import java.util.Locale;

public class LatLonUtils {

    private static final double EARTH_RADIUS_KM = 6371.0;

    /**
     * Great-circle (haversine) distance in km with one decimal, e.g. "12.3"; "" when the second
     * point is missing or not a number. Longitude comes before latitude.
     */
    public static String calculateDistance(double lng1, double lat1, String lng2, String lat2) {
        if (TextUtils.isEmpty(lng2) || TextUtils.isEmpty(lat2)) {
            return "";
        }
        double lng;
        double lat;
        try {
            lng = Double.parseDouble(lng2.trim());
            lat = Double.parseDouble(lat2.trim());
        } catch (NumberFormatException e) {
            return "";
        }
        double dLat = Math.toRadians(lat - lat1);
        double dLng = Math.toRadians(lng - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        double km = 2 * EARTH_RADIUS_KM * Math.asin(Math.min(1, Math.sqrt(a)));
        return String.format(Locale.US, "%.1f", km);
    }
}
