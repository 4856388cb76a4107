/*
 * Builds a horizontal title bar in code, entirely from text views, with a weighted middle column
 * holding the title above the subtitle. The middle column takes all leftover width, so each side
 * item keeps its natural size. Setters toggle visibility and attach click listeners, and the
 * verify link stays hidden until setVerifyChange gives it text.
 */
package com.netease.epay.sdk.base.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.epay.sdk.base.util.UiUtil;

/** A page's title bar: back, logo, title with its subtitle, the other verify way, close. */
public class FragmentTitleBar extends LinearLayout {
    private final TextView back;
    private final TextView logo;
    private final TextView title;
    private final TextView subtitle;
    private final TextView verifyChange;
    private final TextView close;

    public FragmentTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        back = add("‹", 0, 22);
        logo = add("网易支付", 0, 12);
        LinearLayout middle = new LinearLayout(context);
        middle.setOrientation(VERTICAL);
        middle.setGravity(Gravity.CENTER);
        // A zero width with weight 1 makes the middle column fill whatever width the side items
        // leave.
        addView(middle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        title = text("", 17);
        subtitle = text("", 12);
        middle.addView(title);
        middle.addView(subtitle);
        verifyChange = add("", 0, 13);
        verifyChange.setTextColor(Color.parseColor("#2E7CF6"));
        // Hidden until setVerifyChange gives it text.
        verifyChange.setVisibility(GONE);
        close = add("✕", 0, 18);
    }

    /**
     * Common style for every label: the given size in sp, dark gray text, centered.
     */
    private TextView text(String value, int sp) {
        TextView view = new TextView(getContext());
        view.setText(value);
        view.setTextSize(sp);
        view.setTextColor(Color.parseColor("#333333"));
        view.setGravity(Gravity.CENTER);
        return view;
    }

    /**
     * Appends a label to the bar with 12 dp padding on every side, which also widens its touch
     * area. Every caller passes weight 0, so each label keeps its own width.
     */
    private TextView add(String value, int weight, int sp) {
        TextView view = text(value, sp);
        int pad = UiUtil.dp2px(getContext(), 12);
        view.setPadding(pad, pad, pad, pad);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, weight));
        return view;
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setSubtitleShow(boolean show) {
        subtitle.setVisibility(show ? VISIBLE : GONE);
    }

    public void setLogoVisibility(boolean show) {
        logo.setVisibility(show ? VISIBLE : GONE);
    }

    public void setBackShow(boolean show) {
        back.setVisibility(show ? VISIBLE : GONE);
    }

    public void setCloseShow(boolean show) {
        close.setVisibility(show ? VISIBLE : GONE);
    }

    public void setBackListener(View.OnClickListener listener) {
        back.setOnClickListener(listener);
    }

    public void setCloseListener(View.OnClickListener listener) {
        close.setOnClickListener(listener);
    }

    /** The other verify way's link (null text: none). */
    public void setVerifyChange(String text, View.OnClickListener listener) {
        // A null text hides the link; any other text, even an empty one, shows it.
        verifyChange.setVisibility(text == null ? GONE : VISIBLE);
        verifyChange.setText(text);
        verifyChange.setOnClickListener(listener);
    }
}
