package com.netease.gl.glidentify.video.cameraview;

/**
 * Gets every preview frame (NV21 bytes) on the camera view's GL thread.
 */
public interface FrameProcessor {
    /**
     * Runs before the recording and the preview callback for the same frame. The same array is
     * recorded afterwards, so it must not be changed.
     */
    void process(Frame frame, byte[] data);
}
