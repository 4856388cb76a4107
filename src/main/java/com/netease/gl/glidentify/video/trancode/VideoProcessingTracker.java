/*
 * takeVideo records a path, and a result or failure removes the file's absolute path, so a path is
 * matched only if it was given in absolute form. isAllVideoDone is true once none remain. Every
 * method is synchronized on the tracker.
 */
package com.netease.gl.glidentify.video.trancode;

import com.netease.gl.glidentify.video.cameraview.VideoResult;

import java.util.HashSet;
import java.util.Set;

/**
 * The recordings asked for that have not ended yet, by path.
 */
public class VideoProcessingTracker {
    private final Set<String> pending = new HashSet<>();

    public synchronized void takeVideo(String path) {
        pending.add(path);
    }

    public synchronized void onVideoResult(VideoResult result) {
        if (result != null) {
            pending.remove(result.getFile().getAbsolutePath());
        }
    }

    public synchronized void onVideoFailure(VideoResult result, Throwable e) {
        onVideoResult(result);
    }

    public synchronized boolean isAllVideoDone() {
        return pending.isEmpty();
    }
}
