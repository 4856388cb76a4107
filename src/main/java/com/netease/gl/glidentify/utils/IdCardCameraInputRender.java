package com.netease.gl.glidentify.utils;

import android.content.Context;

/**
 * Renders the camera's input texture into the texture the preview draws. The camera view here has
 * no GL pipeline (it hands on preview frames, not textures), so the input passes through as it is.
 */
public class IdCardCameraInputRender {

    /**
     * Holds no resources and keeps no context, so release() has nothing to free.
     */
    public IdCardCameraInputRender(Context context) {
    }

    /** The texture to draw: the given one, unchanged. */
    public int renderOESToTexture(int texture, int imgWidth, int imgHeight, int rotation, boolean mirror) {
        return texture;
    }

    public void release() {
    }
}
