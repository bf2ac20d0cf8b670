/*
 * Lets the user pick a point by panning a Huawei map and returns that point to the caller as an
 * activity result. A caller launches it through start(), which checks location permission first,
 * and later reads the result back with parse() under the shared LAT_LNG extra key. initView asks
 * for the map asynchronously, and onMapReady then sets up the my-location layer, registers the
 * camera listeners and centres on the app's stored location. Each time the camera settles,
 * onCameraIdle records the centre, and the done button returns whatever was recorded last.
 */
package com.selritra.app.view.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.huawei.hms.maps.CameraUpdateFactory;
import com.huawei.hms.maps.HuaweiMap;
import com.huawei.hms.maps.OnMapReadyCallback;
import com.huawei.hms.maps.SupportMapFragment;
import com.huawei.hms.maps.model.BitmapDescriptorFactory;
import com.huawei.hms.maps.model.CameraPosition;
import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.model.MyLocationStyle;
import com.selritra.app.MApplication;
import com.selritra.app.R;
import com.selritra.app.bean.LocationInfo;
import com.selritra.app.utils.LocationHuaWeiUtils;
import com.selritra.app.view.BaseActivity;

public class LocationHuaWeiActivity extends BaseActivity implements OnMapReadyCallback,
        HuaweiMap.OnCameraMoveStartedListener, HuaweiMap.OnCameraMoveListener, HuaweiMap.OnCameraIdleListener {

    private static final String LAT_LNG = "lat_lng";

    private static final String TAG = "LocationActivity";

    /**
     * Does nothing for a null activity. On a failed permission check it casts to BaseActivity to
     * show a toast, so callers must pass a BaseActivity subclass.
     */
    public static void start(Activity activity, int requestCode) {
        if (activity == null) {
            return;
        }
        if (LocationHuaWeiUtils.checkLocationPermission(activity)) {
            Intent intent = new Intent(activity, LocationHuaWeiActivity.class);
            activity.startActivityForResult(intent, requestCode);
        } else {
            ((BaseActivity) activity).toast("请检查定位权限是否授予");
        }
    }

    /**
     * Returns null for a null intent, which is what a canceled or back-pressed result usually
     * delivers.
     */
    public static LatLng parse(Intent data) {
        if (data == null) {
            return null;
        }
        return data.getParcelableExtra(LAT_LNG);
    }

    /**
     * Written only in onCameraIdle, so it stays null until the camera first settles after the map
     * is ready.
     */
    private LatLng currentLocation;
    private SupportMapFragment mSupportMapFragment;
    private HuaweiMap hMap;

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_location_huawei);
        findViewById(R.id.img_back)
                .setOnClickListener(v -> onBackPressed());
        ((TextView) findViewById(R.id.tv_title))
                .setText("选择位置");
        TextView tvRight = findViewById(R.id.tv_right);
        tvRight.setText("完成");
        tvRight.setOnClickListener(v -> {
            // Before the map reports its first idle camera there is nothing to return, so the
            // button shows a toast and the activity stays open.
            if (currentLocation != null) {
                Intent intent = new Intent();
                intent.putExtra(LAT_LNG, currentLocation);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                toast("定位失败，请检查定位权限是否授予");
            }
        });


        // If the fragment is not a SupportMapFragment, getMapAsync is never called, hMap stays
        // null and no camera callbacks arrive.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mapInCamera);
        if (fragment instanceof SupportMapFragment) {
            mSupportMapFragment = (SupportMapFragment) fragment;
            mSupportMapFragment.getMapAsync(this);
        }
    }

    @Override
    public void onCameraIdle() {
        Log.d(TAG, hMap.getCameraPosition().toString());

        // The target is the view's centre point, so the result is whatever lies under the screen
        // centre after panning, not the device's own fix.
        currentLocation = hMap.getCameraPosition().target;
    }

    @Override
    public void onCameraMove() {
    }

    @Override
    public void onCameraMoveStarted(int reason) {
    }


    @Override
    public void onMapReady(HuaweiMap huaweiMap) {
        Log.d(TAG, "onMapReady: ");
        hMap = huaweiMap;
        // The my-location layer and button are enabled only when a GPS or network provider is on.
        if (isGPSOpen(this)) {
            hMap.setMyLocationEnabled(true);
            hMap.getUiSettings().setMyLocationButtonEnabled(true);
            // A transparent 1x1 icon hides the default my-location marker
            MyLocationStyle myLocationStyle = new MyLocationStyle().anchor(0f, 0f).radiusFillColor(Color.TRANSPARENT).
                    myLocationIcon(BitmapDescriptorFactory.fromBitmap(
                            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
            hMap.setMyLocationStyle(myLocationStyle);
        } else {
            hMap.setMyLocationEnabled(false);
            hMap.getUiSettings().setMyLocationButtonEnabled(false);
        }
        // Listeners are registered after hMap is assigned because onCameraIdle dereferences hMap.
        hMap.setOnCameraMoveStartedListener(this);
        hMap.setOnCameraIdleListener(this);
        hMap.setOnCameraMoveListener(this);
        hMap.setOnMapLoadedCallback(this::onMapLoaded);
        // Without a stored location, moveCamera is skipped and the map keeps its default position;
        // otherwise it opens at zoom 17 on that point.
        LocationInfo locationInfo = MApplication.CONTEXT.locationInfo;
        if (locationInfo != null) {
            CameraPosition cameraPosition = new CameraPosition.Builder().target(
                    new LatLng(locationInfo.getLatitude(), locationInfo.getLongitude())).zoom(17).build();
            hMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    private void onMapLoaded() {
        Log.i(TAG, "onMapLoaded:successful");
    }

    private boolean isGPSOpen(Context context) {
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);

        // Either provider is enough. For example, GPS off with network on still returns true.
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps || network;
    }
}
