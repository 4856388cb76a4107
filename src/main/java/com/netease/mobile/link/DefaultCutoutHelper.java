package com.netease.mobile.link;

import android.content.Context;
import android.view.Window;

/** Any other device: no notch, so nothing is padded. */
public final class DefaultCutoutHelper extends AbstractCutoutHelper {
    @Override
    public final boolean isSupported(final Context context) {
        // Always supported, so this helper can serve any device it is given.
        return true;
    }

    @Override
    public final int computeNotchHeight(final Context context, final Window window) {
        return 0;
    }
}
