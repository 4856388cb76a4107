package com.netease.cc.screen_record.codec.screencapture;

/**
 * CUBE's vertices run bottom-left, bottom-right, top-left, top-right, the order a triangle strip
 * needs for one quad.
 */
public class TextureRotationUtil {
    /** A full-screen quad as a triangle strip, in normalized device coordinates. */
    public static final float[] CUBE = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };
}
