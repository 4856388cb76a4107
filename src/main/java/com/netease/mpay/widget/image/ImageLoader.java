package com.netease.mpay.widget.image;

import android.widget.ImageView;

import com.netease.mpay.Logger;

/**
 * Shows a channel's icon: images are not fetched here, so the view shows its default icon at the
 * given size.
 */
public class ImageLoader {
    public static void load(ImageView view, String url, int size, int defaultIcon) {
        Logger.log("icon " + url + " not fetched, default shown");
        view.setImageResource(defaultIcon);
        // The size is in pixels; the params are changed in place and take effect at the next
        // layout.
        if (view.getLayoutParams() != null) {
            view.getLayoutParams().width = size;
            view.getLayoutParams().height = size;
        }
    }
}
