/*
 * Builds a SpannableString from plain text, lets each SpanItem mark its range, and sets the result
 * on a TextView with link movement so the marked ranges take taps.
 */
package com.netease.mpay.widget;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * Text with clickable parts.
 */
public class RichText {
    /**
     * One mark-up step applied to the text before it is shown; apply calls each item in list
     * order.
     */
    public interface SpanItem {
        void applyTo(SpannableString text);
    }

    /** The characters start to end, in a colour, that run the listener when tapped. */
    public static class ClickableSpanRange implements SpanItem {
        /**
         * Start is inclusive and end exclusive, as setSpan takes them; both must lie inside the
         * text or setSpan throws.
         */
        final int start;
        final int end;
        final int color;
        final View.OnClickListener listener;

        public ClickableSpanRange(int start, int end, int color, View.OnClickListener listener) {
            this.start = start;
            this.end = end;
            this.color = color;
            this.listener = listener;
        }

        @Override
        public void applyTo(SpannableString text) {
            // EXCLUSIVE_EXCLUSIVE keeps the span from growing over text inserted at its edges;
            // e.g. start 4 and end 9 cover characters 4 to 8.
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    listener.onClick(widget);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(color);
                    // The given colour replaces the default link colour, and the underline a
                    // ClickableSpan draws by default is turned off.
                    ds.setUnderlineText(false);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public static void apply(TextView view, String text, List<? extends SpanItem> spans) {
        SpannableString s = new SpannableString(text);
        for (SpanItem span : spans) {
            span.applyTo(s);
        }
        view.setText(s);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
