package com.netease.mobile.link;

import android.content.Context;
import android.view.Window;

/** MIUI notch helper: the system property ro.miui.notch tells a notch, as high as the status bar. */
public final class XiaomiCutoutHelper extends AbstractCutoutHelper {
    @Override
    public final boolean isSupported(final Context context) {
        // Only the value 1 means a notch; every other value counts as none.
        return LinkUtils.getMiuiNotch() == 1;
    }

    @Override
    public final int computeNotchHeight(final Context context, final Window window) {
        return LinkUtils.getStatusBarHeight(context);
    }
}
