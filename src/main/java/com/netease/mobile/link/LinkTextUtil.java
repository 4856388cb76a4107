/*
 * Turns plain text into a TextView label with clickable ranges. Callers pass SpanFilter objects,
 * and setLinkText applies each one to a SpannableString. Only if a LinkSpanItem actually added a
 * span does it install LinkMovementMethod, so that taps reach the spans. Each link span flags a
 * LinkTextView before calling its listener, and draws with its own colour and underline setting.
 */
package com.netease.mobile.link;

import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.netease.mobile.link.widget.LinkTextView;

import java.util.Arrays;
import java.util.List;

public final class LinkTextUtil {

    public static final class ClickableLinkSpan extends ClickableSpan {
        public final int color;
        public final View.OnClickListener listener;
        public final boolean underline;

        public ClickableLinkSpan(int color, boolean underline, View.OnClickListener listener) {
            this.color = color;
            this.underline = underline;
            this.listener = listener;
        }

        @Override
        public final void onClick(View widget) {
            // isLinkClicked is set before the listener runs, so the LinkTextView already sees the
            // flag during that call.
            if (widget instanceof LinkTextView) {
                ((LinkTextView) widget).isLinkClicked = true;
            }
            this.listener.onClick(widget);
        }

        @Override
        public final void updateDrawState(TextPaint ds) {
            ds.setColor(this.color);
            ds.setUnderlineText(this.underline);
        }
    }

    public static final class LinkSpanItem implements SpanFilter {
        public int color;
        public int end;
        public View.OnClickListener listener;
        public int start;

        public LinkSpanItem(int start, int end, int color, boolean underline, View.OnClickListener listener) {
            this.start = start;
            this.end = end;
            this.color = color;
            this.listener = listener;
        }

        @Override
        public final boolean apply(SpannableString text) {
            // An empty or reversed range, or a missing listener, adds nothing and returns false.
            // For example, start 5 and end 5 is skipped.
            if (this.end <= this.start || this.listener == null) {
                return false;
            }
            text.setSpan(new ClickableLinkSpan(this.color, true, this.listener), this.start, this.end, 33);
            return true;
        }
    }

    public interface SpanFilter {
        boolean apply(SpannableString spannableString);
    }

    public static void setLinkText(TextView target, String text, SpanFilter... filters) {
        List<SpanFilter> list = Arrays.asList(filters);
        boolean hasSpan = false;
        // With no filters the text is set as it is, with no spans and no movement method.
        if (list == null || list.size() < 1) {
            target.setText(text);
            return;
        }
        SpannableString spanText = new SpannableString(text);
        for (SpanFilter f : list) {
            if (f != null) {
                boolean span = f.apply(spanText);
                // A span added by any other SpanFilter type does not turn on link movement.
                if (!hasSpan && span && (f instanceof LinkSpanItem)) {
                    hasSpan = true;
                }
            }
        }
        target.setText(spanText);
        if (hasSpan) {
            // Without this movement method, a TextView does not deliver clicks to its
            // ClickableSpans.
            target.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
