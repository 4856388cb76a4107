/*
 * Huawei notch support, found at run time by reflection on the vendor HwNotchSizeUtil class, with
 * any lookup failure treated as no support.
 */
package com.netease.mobile.link;

import android.content.Context;
import android.view.Window;

import java.lang.reflect.Method;

public final class HuaweiCutoutHelper extends AbstractCutoutHelper {
    @Override
    public final boolean isSupported(final Context context) {
        try {
            Class<?> hwNotchSizeUtil = context.getClassLoader()
                    .loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method hasNotchInScreen = hwNotchSizeUtil.getMethod("hasNotchInScreen");
            // The method is static, so the receiver argument is ignored; a missing class or method
            // lands in the catch and reports unsupported.
            return (Boolean) hasNotchInScreen.invoke(hwNotchSizeUtil, new Object[0]);
        } catch (Throwable th) {
            return false;
        }
    }

    @Override
    public final int computeNotchHeight(final Context context, final Window window) {
        int notchSize = 0;
        try {
            Class<?> hwNotchSizeUtil = context.getClassLoader()
                    .loadClass("com.huawei.android.util.HwNotchSizeUtil");
            int[] invoke = (int[]) hwNotchSizeUtil.getMethod("getNotchSize")
                    .invoke(hwNotchSizeUtil, new Object[0]);
            // Index 1 of the returned array is taken as the height.
            notchSize = invoke[1];
        } catch (final Throwable th) {
        }
        // A failed lookup or a size of 0 or less falls back to the status bar height.
        return notchSize <= 0 ? LinkUtils.getStatusBarHeight(context) : notchSize;
    }
}
