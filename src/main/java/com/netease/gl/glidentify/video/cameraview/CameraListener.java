package com.netease.gl.glidentify.video.cameraview;

/**
 * What a CameraView tells its listeners, on the main thread; each call does nothing here.
 */
public class CameraListener {
    public void onPictureTaken(PictureResult result) {
    }

    public void onVideoTaken(VideoResult result) {
    }

    public void onVideoFailure(VideoResult result, Throwable t) {
    }

    /**
     * Video failures arrive here too, right after onVideoFailure, with REASON_VIDEO_FAILED.
     */
    public void onCameraError(CameraException exception) {
    }
}
