/*
 * One colour step with its red, green and blue components and two time values.
 */
package com.netease.gl.glidentify.bean;

import android.graphics.Color;

public class RgbItem {

    public int r;
    public int g;
    public int b;
    public long step_time;
    public long time;

    public int getColor(){
        return Color.rgb(r,g,b);
    }
}
