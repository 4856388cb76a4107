package com.netease.gl.glidentify.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * Where the recorded videos and the web page's data live, all in the app's cache.
 */
public class FileUtil {
    private static final String VIDEO_DIR = "gl_identify_video";

    private static File videoDir() {
        Context context = GLIdentifyProfile.getContext();
        File dir = new File(context.getCacheDir(), VIDEO_DIR);
        // The result of mkdirs() is not checked; it is false also when the directory already
        // exists.
        dir.mkdirs();
        return dir;
    }

    /** A new file name for each recording. */
    public static String getVideoPath() {
        // The millisecond time keeps names apart unless two recordings start in the same
        // millisecond.
        return new File(videoDir(), "identify_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
    }

    public static boolean deleteFile(String path) {
        // False for a null or empty path, and for a file that was not there or could not be
        // deleted.
        return !TextUtils.isEmpty(path) && new File(path).delete();
    }

    /** Deletes every recorded video. */
    public static void cleanVideo() {
        // videoDir() needs the context; without it there is nothing to clean.
        if (GLIdentifyProfile.getContext() == null) {
            return;
        }
        File[] files = videoDir().listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    public static String webView(Context context) {
        File dir = new File(context.getCacheDir(), "gl_identify_web");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
