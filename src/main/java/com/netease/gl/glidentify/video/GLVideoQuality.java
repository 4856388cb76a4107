/*
 * Three recording quality levels, from LOW to HIGH.
 */
package com.netease.gl.glidentify.video;

public enum GLVideoQuality {
    LOW, MEDIUM, HIGH
}
