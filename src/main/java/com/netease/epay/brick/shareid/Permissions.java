/*
 * Reports whether the app holds the storage-read, storage-write and phone-state permissions, each
 * by comparing a PermissionChecker result with PERMISSION_GRANTED.
 */
package com.netease.epay.brick.shareid;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import androidx.core.content.PermissionChecker;

class Permissions {

    static boolean alowRead(Context context) {
        // READ_EXTERNAL_STORAGE only exists from API 16 (Jelly Bean), so on older releases reading
        // is treated as allowed without a check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            int selfPermission = PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
            return selfPermission == PermissionChecker.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }

    static boolean allowWrite(Context context) {
        int selfPermission = PermissionChecker.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return selfPermission == PermissionChecker.PERMISSION_GRANTED;
    }

    static boolean canReadImei(Context context) {
        int selfPermission = PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        return selfPermission == PermissionChecker.PERMISSION_GRANTED;
    }
}
