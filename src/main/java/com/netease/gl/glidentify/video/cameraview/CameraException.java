/*
 * An unchecked camera failure that wraps its cause with a reason code. The codes are 0, 1, 2 and
 * 5, and VideoError maps each of them to a message.
 */
package com.netease.gl.glidentify.video.cameraview;

public class CameraException extends RuntimeException {
    public static final int REASON_UNKNOWN = 0;
    public static final int REASON_FAILED_TO_CONNECT = 1;
    public static final int REASON_FAILED_TO_START_PREVIEW = 2;
    public static final int REASON_VIDEO_FAILED = 5;

    private final int reason;

    public CameraException(Throwable cause, int reason) {
        super(cause);
        this.reason = reason;
    }

    public int getReason() {
        return reason;
    }
}
