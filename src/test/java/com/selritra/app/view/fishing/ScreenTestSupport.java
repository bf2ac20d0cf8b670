package com.selritra.app.view.fishing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import androidx.fragment.app.Fragment;

import com.selritra.app.AccountManager;
import com.selritra.app.AppTestSupport;
import com.selritra.app.view.MainActivity;

import org.robolectric.Robolectric;

/** Helpers of the fishing, product, order and shake tests: the home screen and a location fix. */
public abstract class ScreenTestSupport extends AppTestSupport {

    /** The launcher after the privacy consent, with its fragments and their first answers in. */
    public static MainActivity openMain() {
        AccountManager.getInstance().setAgreeProtocol();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    public static Fragment fragment(MainActivity main, String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The device's last known position; with grant, the location permissions too. */
    public static void fix(double lat, double lng, boolean grant) {
        if (grant) {
            shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        }
        Location loc = new Location(LocationManager.GPS_PROVIDER);
        loc.setLatitude(lat);
        loc.setLongitude(lng);
        loc.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, loc);
    }
}
