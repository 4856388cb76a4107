// Stand-in for the face-detect SDK (com.netease.aoe, a native library): finds a face in a preview
// frame from its brightness alone. A frame (NV21) shows a face when the middle of its picture stands
// out from the top and bottom edges; a frame that is even all over (or none) shows no face, and a
// face that reaches the top or the bottom edge is out of the frame.
package com.netease.aoe;

import android.content.Context;

public class AIFaceSuite {
    public static final int FACE_OK = 0;
    public static final int FACE_NO_FACE = 2;
    public static final int FACE_OUT_OF_FRAME = 3;
    /** How far (in luma levels) the middle must stand out from the edges. */
    private static final int CONTRAST = 24;

    public AIFaceSuite(Context context) {
    }

    /** The width and height given are not used: the frame's rows are taken from its bytes. */
    public int faceDetect(int orientation, byte[] data, int width, int height, int rotation,
                          boolean mirror, float[] landmarks, boolean extractLandmarks) {
        if (data == null || data.length < 6) {
            return FACE_NO_FACE;
        }
        int luma = data.length * 2 / 3;
        int band = luma / 6;
        double top = mean(data, 0, band);
        double middle = mean(data, luma / 3, luma * 2 / 3);
        double bottom = mean(data, luma - band, luma);
        double edges = (top + bottom) / 2;
        if (Math.abs(middle - edges) < CONTRAST) {
            return FACE_NO_FACE;
        }
        if (Math.abs(top - middle) < CONTRAST || Math.abs(bottom - middle) < CONTRAST) {
            return FACE_OUT_OF_FRAME;
        }
        return FACE_OK;
    }

    private static double mean(byte[] data, int from, int to) {
        long sum = 0;
        for (int i = from; i < to; i++) {
            sum += data[i] & 0xff;
        }
        return to > from ? (double) sum / (to - from) : 0;
    }

    public void release() {
    }
}
