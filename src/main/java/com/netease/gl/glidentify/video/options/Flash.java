/*
 * Flash setting: off, or torch kept lit.
 */
package com.netease.gl.glidentify.video.options;

public enum Flash {
    OFF, TORCH
}
