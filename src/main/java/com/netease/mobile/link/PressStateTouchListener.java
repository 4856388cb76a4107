/*
 * Mirrors touches onto another view's pressed state: a down sets target pressed and an up clears
 * it. Returning false leaves the touched view free to handle the event itself.
 */
package com.netease.mobile.link;

import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.MotionEventCompat;

public final class PressStateTouchListener implements View.OnTouchListener {

    public final View target;

    public PressStateTouchListener(View target) {
        this.target = target;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // getActionMasked strips the pointer index, so secondary-pointer down and up arrive as
        // their own action codes and fall to the default case.
        int action = MotionEventCompat.getActionMasked(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                target.setPressed(true);
                break;
            case MotionEvent.ACTION_UP:
                target.setPressed(false);
                break;
            default:
                break;
        }
        return false;
    }

}
