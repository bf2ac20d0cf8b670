package com.selritra.app.view;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * 动态权限申请
 */
public class PluosiPermission {
    /**
     * 权限被赋予监听
     */
    public interface PermissionGrant {
        void onGrant();
    }

    /**
     * 权限拒绝
     */
    public interface PermissionRefuse {
        void onRefuse(String permission, boolean never);
    }

    /**
     * 权限请求码
     */
    private int REQUEST_OFFSET = 1000;
    /**
     * 权限字符串
     */
    private String permission;
    /**
     * 权限授予监听
     */
    private PermissionGrant permissionGrant;
    /**
     * 权限被拒绝
     */
    private PermissionRefuse refuse;
    /**
     * 当前Activity
     */
    private Activity activity;

    /**
     * 构造方法
     *
     * @param activity
     */
    public PluosiPermission(Activity activity) {
        this.activity = activity;
    }

    /**
     * 构造方法
     *
     * @param activity
     * @param requestCode
     */
    public PluosiPermission(Activity activity, int requestCode) {
        this.activity = activity;
        REQUEST_OFFSET = requestCode;
    }

    /**
     * 设置权限
     */
    public PluosiPermission check(String permission) {
        this.permission = permission;
        return this;
    }

    /**
     * 设置权限被拒绝监听
     *
     * @param refuse
     * @return
     */
    public PluosiPermission refuse(PermissionRefuse refuse) {
        this.refuse = refuse;
        return this;
    }

    /**
     * 权限允许监听
     *
     * @param permissionGrant
     */
    public void grant(PermissionGrant permissionGrant) {
        this.permissionGrant = permissionGrant;
        start();
    }

    /**
     * 开始校验
     */
    private void start() {
        // A missing permission starts a request and waits for onRequestPermissionsResult; the
        // grant listener fires here only when the permission is already held.
        boolean granted;
        if (ContextCompat.checkSelfPermission(activity,
                permission) != PackageManager.PERMISSION_GRANTED) {
            granted = false;
            ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_OFFSET);
        } else {
            granted = true;
        }

        if (granted && permissionGrant != null) {
            permissionGrant.onGrant();
        }
    }

    /**
     * 权限请求结果
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Results for other request codes are ignored, so the code passed to the constructor must
        // differ from other requests made by the same activity.
        // An empty result array, as after a cancelled or interrupted request, is ignored.
        if (requestCode == REQUEST_OFFSET && grantResults.length > 0) {
            // Only the first entry is read because start() always requests a single permission.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Re-running the check rather than calling onGrant directly confirms the grant and
                // keeps one path to the listener.
                start();
            } else {
                if (refuse != null) {
                    // When the system no longer offers a rationale after a denial, the user chose
                    // not to be asked again, so never is true.
                    refuse.onRefuse(permissions[0], !ActivityCompat.shouldShowRequestPermissionRationale(
                            this.activity, permissions[0]));
                }
            }

        }
    }
}
