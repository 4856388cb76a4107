// Stand-in for the 4399 operate SDK (outside SDK). support answers later on the main thread, as the
// SDK does, from what it knows: a jump key is supported when one is given and the 4399 store app
// (STORE_PACKAGE here) is installed on the device; perform notes the jump to the store page,
// which that app itself would show.
package cn.m4399.operate;

import android.app.ActivityThread;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

public class OperateAction {
    /** The package of the store app that shows the jump pages, as this stand-in names it. */
    public static final String STORE_PACKAGE = "cn.m4399.store";

    public static void support(final String jumpKey, final OpeResultListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(jumpKey)) {
                    listener.onResult(1, "no jump key");
                } else if (!storeInstalled()) {
                    listener.onResult(2, "store app not installed");
                } else {
                    listener.onResult(0, "supported: " + jumpKey);
                }
            }
        });
    }

    private static boolean storeInstalled() {
        try {
            ActivityThread.currentApplication().getPackageManager().getPackageInfo(STORE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void perform(String jumpKey) {
        Log.i("OperateAction", "jump to the 4399 store page of " + jumpKey);
    }
}
