package com.netease.epay.sdk.base.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/** A page drawn as a dialog: the content at the bottom over a dimmed screen. */
public class MockDialogFragmentLayout extends FrameLayout {
    public MockDialogFragmentLayout(Context context, View content) {
        super(context);
        // #99000000 is black at alpha 0x99 (153/255, about 60%), the dim behind the page.
        setBackgroundColor(Color.parseColor("#99000000"));
        // Full width and its own height, pinned to the bottom so the dim shows above it.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        addView(content, params);
    }
}
