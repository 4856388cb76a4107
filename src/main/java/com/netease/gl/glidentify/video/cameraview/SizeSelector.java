package com.netease.gl.glidentify.video.cameraview;

import java.util.List;

/**
 * Picks from the camera's sizes (as the view shows them: width and height swapped when the sensor
 * is turned) the ones to use, best first.
 */
public interface SizeSelector {
    /**
     * Only the first size returned is used; null or an empty list keeps the camera's default.
     */
    List<Size> select(List<Size> sizes);
}
