package com.netease.gl.glidentify.video;

/**
 * Called for each preview frame on the camera view's GL thread with the frame's width and height
 * as the sensor gives them; returns the texture to draw.
 */
public interface CameraPreviewCallBack {
    int processPreview(int outputTexture, float[] matrix, int width, int height);
}
