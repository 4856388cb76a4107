package com.netease.cc.screen_record.codec.screencapture;

/**
 * Each (s, t) row matches the CUBE vertex in the same order, with t running from 1 at the bottom
 * to 0 at the top.
 */
public class CCVProgram {
    /** Texture coordinates for TextureRotationUtil.CUBE with the image flipped upside down. */
    public static final float[] CCVideo_VerticalFlip_TextureCords = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
    };
}
