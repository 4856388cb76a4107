/*
 * Capture mode: still picture or video.
 */
package com.netease.gl.glidentify.video.options;

public enum Mode {
    PICTURE, VIDEO
}
