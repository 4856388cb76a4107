/*
 * Which camera to use: front or back.
 */
package com.netease.gl.glidentify.video.options;

public enum Facing {
    FRONT, BACK
}
