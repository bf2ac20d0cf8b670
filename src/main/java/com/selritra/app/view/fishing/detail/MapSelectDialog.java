/*
 * Bottom dialog that offers two external map apps for navigating to one destination. The caller
 * passes coordinates and a name to show, which stores them. Each row's click hands them to a
 * URI-based launcher and then dismisses the dialog, and a launch failure ends in a short toast.
 * Two helpers convert a point between the two apps' coordinate systems and return longitude first.
 */
package com.selritra.app.view.fishing.detail;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;

import com.selritra.app.R;
import com.selritra.app.utils.DensityUtils;

public class MapSelectDialog extends AppCompatDialog {

    // π * 3000 / 180，坐标转换用
    private static final double X_PI = 52.35987755982988;

    /**
     * Used to start the map intents and show toasts, since the launches run from the dialog's
     * click handlers.
     */
    private Activity activity;
    /**
     * Set by show and null until then; read only inside the row click handlers.
     */
    private String lat;
    private String lng;
    private String name;

    public MapSelectDialog(Activity activity) {
        super(activity, R.style.AppDialog);
        this.activity = activity;
        // Pins the dialog to the bottom at full width, with 15dp side padding and 24dp bottom
        // padding on the decor view.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.getDecorView()
                    .setPadding(DensityUtils.dip2px(activity, 15), 0,
                            DensityUtils.dip2px(activity, 15), DensityUtils.dip2px(activity, 24));
            WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
            p.width = WindowManager.LayoutParams.MATCH_PARENT; //宽度
            p.height = WindowManager.LayoutParams.WRAP_CONTENT;   //高度

            window.setAttributes(p);     //设置生效
            setContentView(R.layout.dialog_map_select);
        }
        // Runs after setContentView because the findViewById calls need the layout already
        // inflated.
        initView();
    }

    private void initView() {
        findViewById(R.id.layout_gaode).setOnClickListener(v -> {
            // Passes longitude first to match the launcher's parameter order, although show
            // receives latitude first.
            openGaoDeMap(lng, lat, name);
            dismiss();
        });
        findViewById(R.id.layout_baidu).setOnClickListener(v -> {
            openBaiduMap(lng, lat, name);
            dismiss();
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    /**
     * super.show runs before the fields are set; this works because they are read only when a row
     * is tapped, after the dialog is visible. A later call with another place overwrites them.
     */
    public void show(String lat, String lng, String name) {
        super.show();
        this.lat = lat;
        this.lng = lng;
        this.name = name;
    }


    /**
     * 打开百度地图
     *
     * @param endlongitude  经度
     * @param endlatitude   纬度
     * @param targetAddress 目的地名称
     */
    private void openBaiduMap(String endlongitude, String endlatitude, String targetAddress) {
        // Coordinates are sent as gcj02; if the map app is not installed startActivity throws, and
        // the catch says so.
        try {
            Intent intent = new Intent();
            // The URI wants latitude before longitude in latlng, and the destination name is
            // URI-encoded so spaces or separators in it cannot break the query.
            intent.setData(Uri.parse("baidumap://map/direction?" +
                    "destination=latlng:" + endlatitude + "," + endlongitude +
                    "|name:" + Uri.encode(targetAddress) + "&mode=driving&coord_type=gcj02&src=com.mofangyuju.app"));
            activity.startActivity(intent); //启动调用
        } catch (Exception e) {
            e.printStackTrace();
            // The toast reports that the map app is not installed.
            Toast.makeText(activity, "未安装百度地图", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 打开高德地图
     *
     * @param endlongitude  经度
     * @param endlatitude   纬度
     * @param targetAddress 目的地名称
     */
    private void openGaoDeMap(String endlongitude, String endlatitude, String targetAddress) {

        try {
            // Coordinates are joined into the URI as given; the name is escaped.
            Intent intent = Intent.getIntent("androidamap://viewMap?sourceApplication=XX" +
                    "&poiname=" + Uri.encode(targetAddress) +
                    "&lat=" + endlatitude +
                    "&lon=" + endlongitude + "&dev=0");
            // A malformed URI string makes Intent.getIntent throw URISyntaxException, which the
            // same catch turns into the toast.
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "未安装高德地图", Toast.LENGTH_SHORT).show();
        }
    }

    //百度地图转高德地图，返回 {经度, 纬度}
    private double[] bdToGaoDe(double bd_lat, double bd_lon) {
        double gg_lat;
        double gg_lon;
        // Reverse of gaoDeToBaidu: removes the 0.0065 longitude and 0.006 latitude offsets, then
        // in polar form shrinks the radius and turns the angle back. It takes latitude first,
        // unlike gaoDeToBaidu. Example: bdToGaoDe(0.006, 0.0065) gives x = y = 0, z = 0, and
        // returns {0.0, 0.0}.
        double x = bd_lon - 0.0065, y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        gg_lon = z * Math.cos(theta);
        gg_lat = z * Math.sin(theta);
        return new double[]{gg_lon, gg_lat};
    }

    //高德地图转百度地图，返回 {经度, 纬度}
    private double[] gaoDeToBaidu(double gg_lon, double gg_lat) {
        double bd_lat;
        double bd_lon;
        double x = gg_lon, y = gg_lat;
        // Adds a small radius change of at most 0.00002 and an angle change of at most 0.000003
        // radians before the fixed offsets. Example: gaoDeToBaidu(0, 0) gives z = 0 and theta =
        // 0.000003, and returns {0.0065, 0.006}.
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        bd_lon = z * Math.cos(theta) + 0.0065;
        bd_lat = z * Math.sin(theta) + 0.006;
        return new double[]{bd_lon, bd_lat};
    }
}
