package com.netease.gl.glidentify.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import com.netease.gl.glidentify.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera and microphone permissions the face check needs: asks for the missing ones, and when
 * they are refused offers the app's settings page.
 */
public class CameraAudioPermissionUtils {
    /**
     * Tells this request's result apart in onRequestPermissionsResult; other codes are ignored
     * there.
     */
    public static final int REQUEST_CODE = 0x1001;
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    public static boolean checkPermission(Activity activity, String permission) {
        // Below API 23 permissions are granted at install, so they count as granted.
        return Build.VERSION.SDK_INT < 23
                || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** True when both are granted; else asks for the missing ones and returns false. */
    public static boolean checkPermissions(Activity activity, View.OnClickListener settingClick) {
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (!checkPermission(activity, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        // Only the missing ones are asked for; the answer arrives in the activity's
        // onRequestPermissionsResult.
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        return false;
    }

    /**
     * Runs onGranted when every asked permission was granted; else, with showSettingDialog, explains
     * why they are needed and offers the settings page (settingClick is told when the user goes
     * there) or leaves the screen.
     */
    public static void onRequestPermissionsResult(final Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults, Runnable onGranted, boolean showSettingDialog,
                                                  final View.OnClickListener settingClick) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // An empty result counts as refused; the loop stops at the first refusal.
        boolean granted = grantResults != null && grantResults.length > 0;
        for (int i = 0; granted && i < grantResults.length; i++) {
            granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            onGranted.run();
            return;
        }
        // Without the dialog, any refusal simply closes the screen.
        if (!showSettingDialog) {
            activity.finish();
            return;
        }
        final CommonDialog dialog = new CommonDialog(activity);
        dialog.setTitle("权限使用说明");
        dialog.setContent("人脸识别需要相机和麦克风权限，请在设置中开启");
        dialog.setLeftAction("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                activity.finish();
            }
        });
        dialog.setRightAction("去设置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Told before the settings page opens.
                if (settingClick != null) {
                    settingClick.onClick(v);
                }
                // Opens this app's own details page, where the permissions can be turned on.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);
            }
        });
        // Not cancelable, so the user must choose between leaving and going to settings.
        dialog.setCancelable(false);
        dialog.show();
    }
}
