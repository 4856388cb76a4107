package com.netease.gl.glidentify.video.cameraview;

/**
 * One preview frame: its size and when it came.
 */
public class Frame {
    private final Size size;
    private final long time;

    /**
     * The time is System.currentTimeMillis() at arrival, and VideoSnapshot's timestamps come from
     * it.
     */
    Frame(Size size, long time) {
        this.size = size;
        this.time = time;
    }

    public Size getSize() {
        return size;
    }

    public long getTime() {
        return time;
    }
}
