/*
 * Pairs each CameraException reason code with a message for logging. parse scans values() in
 * declaration order and returns the first entry whose code matches.
 */
package com.netease.gl.glidentify.video;

import com.netease.gl.glidentify.video.cameraview.CameraException;

/**
 * The camera errors as logged: a CameraException reason, or VIDEO_REASON_NOT_EXIST for one that is
 * not known.
 */
public enum VideoError {
    VIDEO_REASON_UNKNOWN(CameraException.REASON_UNKNOWN, "unknown camera error"),
    VIDEO_REASON_FAILED_TO_CONNECT(CameraException.REASON_FAILED_TO_CONNECT, "failed to open camera"),
    VIDEO_REASON_FAILED_TO_START_PREVIEW(CameraException.REASON_FAILED_TO_START_PREVIEW, "failed to start preview"),
    VIDEO_REASON_VIDEO_FAILED(CameraException.REASON_VIDEO_FAILED, "failed to record video"),
    VIDEO_REASON_NOT_EXIST(-1, "no such camera error");

    private final int code;
    private final String msg;

    VideoError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /**
     * VIDEO_REASON_NOT_EXIST has code -1 itself, so parse(-1) returns it by a match. Any other
     * unlisted reason, such as 3 or 4, falls through to it as well.
     */
    public static VideoError parse(int reason) {
        for (VideoError error : values()) {
            if (error.code == reason) {
                return error;
            }
        }
        return VIDEO_REASON_NOT_EXIST;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
