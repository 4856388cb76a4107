package com.netease.cc.screen_record.codec;

/** Where an external watermark's offsets are measured from. */
public class WaterMarkInfo {
    /**
     * The frame corner from which the watermark's offsets are counted.
     */
    public enum LOCATION_BASE {
        LEFT_BOTTOM, RIGHT_BOTTOM, LEFT_TOP, RIGHT_TOP
    }
}
