package com.netease.mpay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Window;

/**
 * What this device and game support: an outside app is there when it is installed; a channel's
 * SDK is there when the app carries its classes.
 */
public class ChannelSupport {
    public static boolean isLandscapeConfig(Context context) {
        // Only ORIENTATION_LANDSCAPE counts; portrait and undefined both give false.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
    /** The host's video-link plug-in (its analytics and cloud-game classes) is in the app. */
    public static boolean isDouyinLinkAvailable() {
        return hasClass("com.netease.ntunisdk.netease_douyinlink.ttgame.DataLink");
    }

    /** The video app's link SDK and the host's link plug-in are both in the app. */
    public static boolean isDoulinkAvailable() {
        return hasClass("com.bytedance.ttgame.tob.doulink.DoulinkSDK")
                && hasClass("com.netease.ntunisdk.netease_douyinlink.ttgame.Doulink");
    }

    /** Platform 1 is WeChat, 2 the video app. */
    public static boolean isPlatformAvailable(Context context, int platform) {
        // Any platform other than 1 or 2 has no package, so it gives false without asking the
        // package manager.
        String pkg = platform == 1 ? "com.tencent.mm" : platform == 2 ? "com.ss.android.ugc.aweme" : null;
        try {
            // An app that is not installed throws NameNotFoundException, which becomes false.
            return pkg != null && context.getPackageManager().getPackageInfo(pkg, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isAlipayAvailable() {
        return hasClass("com.alipay.sdk.app.PayTask");
    }

    /** The pay SDK (com.netease.epay) with its card screens. */
    public static boolean isEpaySupported() {
        return hasClass("com.netease.epay.sdk.base_card.ui.RealNameVerifyFragment");
    }

    public static boolean isEpayAvailable() {
        return hasClass("com.netease.epay.sdk.pay.ui.PayingActivity");
    }

    public static boolean isUnionPayAvailable() {
        return hasClass("com.unionpay.UPPayAssistEx");
    }

    public static boolean isDyPayAvailable() {
        return hasClass("com.bytedance.sdk.open.douyin.DouYinOpenApiFactory");
    }

    /** The SDK's screens go without the window's title (called before their content is set). */
    public static void applyLoginTheme(Activity activity) {
        // Must run before the content is set, or the platform throws an AndroidRuntimeException.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Whether the value must still be put in: true when there is none (an empty text), so that the
     * caller looks for the state it stands for (the login kept in the slot) first.
     */
    public static boolean putObject(Object slot, Object value) {
        // Only the value decides: null, or a value whose text is empty, gives true; any other
        // value gives false.
        return value == null || TextUtils.isEmpty(value.toString());
    }

    /**
     * A value of the app's platform settings by its key (20001: the Alipay app id), from the app's
     * meta-data "netease_mpay_platform_KEY"; null when the app gives none.
     */
    public static Object getPlatformValue(Context context, int key) {
        try {
            android.os.Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    android.content.pm.PackageManager.GET_META_DATA).metaData;
            // For example, key 20001 reads "netease_mpay_platform_20001". Any failure of the
            // lookup gives null instead of an exception.
            return meta == null ? null : meta.get("netease_mpay_platform_" + key);
        } catch (Exception e) {
            return null;
        }
    }

    /** The screen's orientation (ActivityInfo.SCREEN_ORIENTATION_*), where the system lets it be set. */
    public static void setOrientationSafely(Activity activity, int orientation) {
        try {
            // The system can refuse a fixed orientation with an exception; it is logged, and the
            // activity keeps its current orientation.
            activity.setRequestedOrientation(orientation);
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    /** The face-detect SDK is in the app. */
    public static boolean isFaceDetectAvailable() {
        return hasClass("com.netease.aoe.AIFaceSuite");
    }

    private static boolean hasClass(String name) {
        try {
            // Catching Throwable also covers linkage and initializer errors, so a class that is
            // there but fails to load counts as absent.
            Class.forName(name);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /** A dialog without a title, shown at once; the caller sets its content. */
    public static Dialog createAlertDialog(Activity activity, boolean transparent) {
        Dialog dialog = new Dialog(activity);
        // Like the activity's title, this must be dropped before the dialog is shown.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (transparent && dialog.getWindow() != null) {
            // getWindow can be null, and then the default background stays.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Shown before the caller has set its content, which the caller adds afterwards.
        dialog.show();
        return dialog;
    }

    /** The video app's sign-in: the SDK that the app carries, sent with its login. */
    public static class DouyinSupport {
        public static String getChannelType(Context context) {
            // "open_sdk" only when the open SDK's class is in the app, otherwise an empty text.
            return hasClass("com.bytedance.sdk.open.douyin.DouYinOpenApiFactory") ? "open_sdk" : "";
        }

        public static boolean isDouyinInstalled(Context context) {
            return isPlatformAvailable(context, 2);
        }
    }
}
