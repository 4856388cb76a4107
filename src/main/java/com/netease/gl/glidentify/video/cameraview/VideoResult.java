/*
 * Holds the file of a recording, which listeners get on success and on failure.
 */
package com.netease.gl.glidentify.video.cameraview;

import java.io.File;

public class VideoResult {
    private final File file;

    VideoResult(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
