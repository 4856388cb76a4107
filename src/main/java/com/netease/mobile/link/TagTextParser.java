/*
 * Renders a short markup string into a TextView. The text is split into plain runs and tag pairs,
 * which are then appended in order with per-tag styling.
 */
package com.netease.mobile.link;

import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TagTextParser {

    public static final class TagElement {
        public String content;
        public String tag;

        public TagElement(String content, String tag) {
            this.content = content;
            this.tag = tag;
        }

        @Override
        public final String toString() {
            return "TagElement{content='" + this.content + "', tag='" + this.tag + "'}";
        }
    }

    // text inside <b>...</b> is highlighted, other tags are shown as plain text
    public static void setTaggedText(TextView view, String text) {
        Matcher matcher;
        ArrayList<TagElement> splits = new ArrayList<>();
        // Each match is either a whole tag pair or a run without "<". For "Use <b>phone</b> now"
        // this gives "Use ", "phone" tagged b, and " now". A lone "<" matches neither and is
        // dropped.
        Matcher containerMatcher = Pattern.compile("(<\\w+>.*?</\\w+>)|([^<]+)").matcher(text);
        while (containerMatcher.find()) {
            String tagPair = containerMatcher.group(1);
            String part = containerMatcher.group(2);
            if (tagPair != null) {
                // The backreference needs the closing tag to match the opening one, so a pair such
                // as <b>x</i> produces no element and its text is not shown.
                matcher = Pattern.compile("<(\\w+)>(.*?)</\\1>").matcher(tagPair);
                while (matcher.find()) {
                    splits.add(new TagElement(matcher.group(2), matcher.group(1)));
                }
            } else if (!TextUtils.isEmpty(part)) {
                splits.add(new TagElement(part, ""));
            }
        }
        Logger.logDebug("MobileLink", "TagParser parseTags: input: " + text + ", tagElements: " + splits);
        // Clearing first means repeated calls replace the text rather than add to it.
        view.setText("");
        Iterator<TagElement> it = splits.iterator();
        while (it.hasNext()) {
            TagElement current = it.next();
            if ("b".equals(current.tag)) {
                SpannableString highlighted = new SpannableString(current.content);
                int highlightColor = ColorResolver.resolveColor(view.getContext(), R.color.mobile_link__font_h16);
                highlighted.setSpan(new ForegroundColorSpan(highlightColor), 0, highlighted.length(), 33);
                view.append(highlighted);
            } else {
                view.append(current.content);
            }
        }
    }
}
