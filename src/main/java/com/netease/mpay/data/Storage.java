package com.netease.mpay.data;

import android.content.Context;

import com.netease.mpay.data.helper.ImageProcessor;

/** A game's data on this device: here, the helper that makes its images. */
public class Storage {
    private final Context context;

    /**
     * gameId is not kept: every helper is made from the context alone.
     */
    public Storage(Context context, String gameId) {
        this.context = context;
    }

    public ImageProcessor getImageProcessor() {
        return new ImageProcessor(context);
    }
}
