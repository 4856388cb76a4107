package com.netease.gl.glidentify.video.cameraview;

/**
 * A picture taken from the preview: the frame's bytes (NV21) and size.
 */
public class PictureResult {
    private final byte[] data;
    private final Size size;

    /**
     * Keeps the array as given, the same one the processors and the recording saw.
     */
    PictureResult(byte[] data, Size size) {
        this.data = data;
        this.size = size;
    }

    public byte[] getData() {
        return data;
    }

    public Size getSize() {
        return size;
    }
}
