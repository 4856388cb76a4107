/*
 * Starts a runtime permission request from the game's activity and keeps the application context
 * and the permissions asked in static fields, so that a later handleRequestResult call can judge
 * the outcome. The answer comes from the host's grantResults when present, or else from checking
 * each kept permission now.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.netease.ntunisdk.base.UniSdkUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * Asks for runtime permissions from the game's activity. The host forwards the answer as
 * extendFunc({"channel":ch,"methodId":"requestPermission","requestCode":N[,"permissions":[..],
 * "grantResults":[..]]}); handleRequestResult then tells whether every permission asked is granted.
 */
public class CcMtPermissionUtil {
    private static final String TAG = "CcMtPermissionUtil";
    private static Context sContext;
    private static String[] sPermissions;

    public static void requestPermission(String channel, Context ctx, int requestCode, String[] permissions) {
        // The application context is kept rather than the activity, so the static field does not
        // hold the screen after it closes.
        sContext = ctx.getApplicationContext();
        sPermissions = permissions;
        UniSdkUtils.i(TAG, channel + " requests " + Arrays.toString(permissions));
        // The cast needs ctx to be an Activity; any other context type throws ClassCastException.
        ActivityCompat.requestPermissions((Activity) ctx, permissions, requestCode);
    }

    /** The grant results the host sent, else the permissions' state now. */
    public static boolean handleRequestResult(JSONObject result) {
        JSONArray grants = result.optJSONArray("grantResults");
        if (grants != null) {
            for (int i = 0; i < grants.length(); i++) {
                // A missing or non-number entry counts as denied; e.g. [0, -1] returns false at
                // the second entry.
                if (grants.optInt(i, PackageManager.PERMISSION_DENIED) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            // An empty grantResults array gives false.
            return grants.length() > 0;
        }
        // Without an earlier requestPermission in this process there is nothing to check, so the
        // result is false.
        if (sContext == null || sPermissions == null) {
            return false;
        }
        for (String permission : sPermissions) {
            if (ContextCompat.checkSelfPermission(sContext, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        // An empty permission list passes the loop and gives true.
        return true;
    }
}
