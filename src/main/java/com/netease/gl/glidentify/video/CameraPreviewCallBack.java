package com.netease.gl.glidentify.video;

/**
 * Called for each preview frame on the camera view's GL thread; returns the texture to draw.
 */
public interface CameraPreviewCallBack {
    /**
     * The shown CameraView passes 0 for every texture id and ignores the returned value.
     */
    int processPreview(int outputTexture, float[] matrix, int inputTexture, int inputFaceTexture);
}
