/*
 * Cuts a transparent hole in the view's drawing by painting with a CLEAR transfer mode. setCircle
 * chooses the shape for the next onDraw: either a centred circle or a rectangle over the whole
 * view.
 */
package com.netease.gl.glidentify.video.views.facedetect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 镂空View
 */

public class CoverageClearView extends View {
    private Paint paint = new Paint();
    //镂空的是否是圆形 默认是矩形
    private boolean isCircle;

    public CoverageClearView(Context context) {
        this(context, null);
    }

    public CoverageClearView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCircle(boolean circle) {
        isCircle = circle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        if (isCircle) {
            // The radius is half the width, so the height plays no part. For a 200x100 view the
            // circle has centre (100, 50) and radius 100, which reaches past the top and bottom
            // edges.
            canvas.drawCircle((getRight() - getLeft()) / 2f, (getBottom() - getTop()) / 2f, getWidth() / 2f, paint);
        } else {
            canvas.drawRect(new Rect(0, 0, getRight(), getBottom()), paint);
        }
        paint.setXfermode(null);
    }
}
