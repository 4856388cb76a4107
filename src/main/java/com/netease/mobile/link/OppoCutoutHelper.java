package com.netease.mobile.link;

import android.content.Context;
import android.view.Window;

/** ColorOS notch helper: the system feature of a heteromorphic screen tells a notch, as high as the status bar. */
public final class OppoCutoutHelper extends AbstractCutoutHelper {
    @Override
    public final boolean isSupported(final Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    @Override
    public final int computeNotchHeight(final Context context, final Window window) {
        // The system feature gives only whether a notch exists, so its height is taken to be the
        // status bar height.
        return LinkUtils.getStatusBarHeight(context);
    }
}
