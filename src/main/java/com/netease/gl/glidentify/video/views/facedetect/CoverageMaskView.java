package com.netease.gl.glidentify.video.views.facedetect;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * A veil over the face window in the colour of the light sequence.
 */
public class CoverageMaskView extends View {
    /** How much of the colour shows through the veil (0-255). */
    private static final int TRANSPARENCY = 0x66;

    public CoverageMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        // The colour's own alpha is used as given.
        setBackgroundColor(color);
    }

    public void setColorWithTransparency(int color) {
        // Keeps the red, green and blue but replaces the alpha with TRANSPARENCY, so opaque red
        // becomes 0x66FF0000.
        setBackgroundColor(Color.argb(TRANSPARENCY, Color.red(color), Color.green(color), Color.blue(color)));
    }
}
