/*
 * Requests one runtime permission through a chained setup: check sets the permission, refuse sets
 * the denial callback, and grant sets the success callback and starts. If the permission is
 * already held, onGrant runs at once; otherwise the system is asked with request code 1000. The
 * host activity must pass its onRequestPermissionsResult to this object so the result reaches the
 * callbacks. check and refuse must come before grant, because grant runs start straight away.
 */
package com.selritra.app.view.web;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PluosiPermission {
    private Activity activity;
    private String permission;
    private PermissionRefuse refuse;
    private PermissionGrant permissionGrant;
    private static final int REQUEST_OFFSET = 1000;

    public PluosiPermission(Activity activity) {
        this.activity = activity;
    }

    public PluosiPermission check(String permission) {
        this.permission = permission;
        return this;
    }

    public PluosiPermission refuse(PermissionRefuse permissionRefuse) {
        this.refuse = permissionRefuse;
        return this;
    }

    public void grant(PermissionGrant permissionGrant) {
        this.permissionGrant = permissionGrant;
        start();
    }

    private void start() {
        boolean isPass = false;
        // Only a missing permission triggers a system request; onGrant is then left to the result
        // callback.
        if (ContextCompat.checkSelfPermission(activity, this.permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{this.permission}, REQUEST_OFFSET);
        } else {
            isPass = true;
        }
        if (isPass && permissionGrant != null) {
            permissionGrant.onGrant();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results with any other request code belong to other requests and are ignored.
        if (requestCode != REQUEST_OFFSET) {
            return;
        }
        // 请求被中断时结果为空
        if (grantResults.length == 0 || permissions.length == 0) {
            return;
        }

        // A grant runs start again, which re-checks the permission and then calls onGrant.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            start();
        } else {
            if (refuse != null) {
                // After a denial, a false rationale result means the system will not show the
                // prompt again, so neverAskAgain is true.
                refuse.onRefuse(permissions[0], !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0]));
            }
        }
    }

    public interface PermissionRefuse {
        void onRefuse(String permission, boolean neverAskAgain);
    }

    public interface PermissionGrant {
        void onGrant();
    }
}
