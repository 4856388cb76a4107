package com.netease.mobile.link;

import android.content.Context;
import android.view.Window;

/** Funtouch notch helper: the vendor class FtFeature, by reflection, tells a notch, as high as the status bar. */
public final class VivoCutoutHelper extends AbstractCutoutHelper {
    @Override
    public final boolean isSupported(final Context context) {
        // Without the vendor class, or when the call fails, the catch makes it count as no notch.
        try {
            Class<?> feature = context.getClassLoader().loadClass("android.util.FtFeature");
            // A null result would throw while unboxing and also end in the catch as false.
            return (Boolean) feature.getMethod("isFeatureSupport", int.class).invoke(feature, 0x20);
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public final int computeNotchHeight(final Context context, final Window window) {
        return LinkUtils.getStatusBarHeight(context);
    }
}
