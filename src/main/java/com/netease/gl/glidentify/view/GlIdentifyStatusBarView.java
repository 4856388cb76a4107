package com.netease.gl.glidentify.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stands where the status bar is, as tall as it, in a colour of its own.
 */
public class GlIdentifyStatusBarView extends View {

    public GlIdentifyStatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStatusBarColor(int color) {
        setBackgroundColor(color);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Looks up the platform's dimension by name; the id is 0 when it is missing, and the view
        // then measures 0 tall.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
        // The width follows the parent's spec, and the height spec is ignored.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }
}
