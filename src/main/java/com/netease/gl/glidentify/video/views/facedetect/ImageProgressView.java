/*
 * Draws a clockwise green arc whose sweep is the set fraction of a full turn. setPercent clamps
 * the value to 0..1 and triggers a redraw.
 */
package com.netease.gl.glidentify.video.views.facedetect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Progress of the light sequence: an arc around the face window, from 0 to 1.
 */
public class ImageProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float percent;

    public ImageProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.rgb(0x4C, 0xAF, 0x50));
    }

    public void setPercent(float percent) {
        this.percent = Math.max(0f, Math.min(1f, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = paint.getStrokeWidth() / 2;
        // Insetting by half the stroke keeps the arc inside the view. A view that is not square
        // gets an elliptical arc.
        bounds.set(half, half, getWidth() - half, getHeight() - half);
        // Starting at -90 degrees puts the start at the top. For example, percent 0.25 sweeps 90
        // degrees, ending at the right side.
        canvas.drawArc(bounds, -90, 360 * percent, false, paint);
    }
}
