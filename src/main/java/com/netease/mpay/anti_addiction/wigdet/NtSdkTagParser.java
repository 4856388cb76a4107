/*
 * Turns markup text into styled, clickable TextView content in two steps. parseTags splits a
 * string into plain segments and ntsdk-tag segments, reading each tag's attributes into an SdkTag.
 * renderTags then appends every segment to a TextView, with color, bold, underline and click spans
 * covering the whole segment. Clicks are routed by the tag's action to an OnSpanClickListener,
 * which logs, notifies a registered AntiAddictionCallback, opens a link, or asks the app's
 * extra-data listener for a URL. SpanTarget pairs the view with a listener and substitutes
 * LoggingSpanClickListener when none is given.
 */
package com.netease.mpay.anti_addiction.wigdet;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.netease.mpay.Logger;
import com.netease.mpay.anti_addiction.AntiAddiction;
import com.netease.mpay.anti_addiction.AntiAddictionCallback;
import com.netease.mpay.anti_addiction.OnAASHandleExtraDataListener;
import com.netease.mpay.widget.LinkOpener;
import com.netease.mpay.widget.sound.SoundBox;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 防沉迷文案的标签解析、展示工具类。
 * 支持色值、字体效果、跳转链接、字串级别点击事件等标签属性。
 *
 * <ntsdk href="" color="#FF0000" bold="true" underline="true">文字</ntsdk>
 */
public class NtSdkTagParser {
    /**
     * Non-greedy groups capture the attribute text and the inner text. Because . does not match
     * line breaks, a tag that spans lines stays plain text. A tag inside another ends at the first
     * closing tag, which leaves the inner opening tag inside the text.
     */
    private static final Pattern TAG_PATTERN = Pattern.compile("<ntsdk (.*?)>(.*?)</ntsdk>");
    /**
     * Keys are word characters and values must be quoted with no whitespace inside, so
     * color="#FF0000" matches, while a quoted value containing a space does not become that
     * attribute.
     */
    private static final Pattern ATTRIBUTE_PATTERN = Pattern.compile("(\\w*)=\"(\\S*)\"");

    /**
     * Example: a<ntsdk color="#FF0000">b</ntsdk>c yields three segments: plain a, tag b with color
     * #FF0000, and plain c. Null or empty input gives an immutable empty list.
     */
    public static List<SdkTag> parseTags(String str) {
        if (TextUtils.isEmpty(str)) {
            return Collections.emptyList();
        }

        List<SdkTag> list = new ArrayList<>();
        Matcher matcher = TAG_PATTERN.matcher(str);
        int cursor = 0;
        while (matcher.find()) {
            String rawAttr = matcher.group(1);
            String text = matcher.group(2);

            // Text between the previous tag (or the start) and this tag becomes a plain segment;
            // two tags that touch produce none between them.
            if (cursor < matcher.start()) {
                String plain = str.substring(cursor, matcher.start());
                list.add(new SdkTag(plain));
            }

            SdkTag tag = new SdkTag(text, rawAttr);
            applyTags(tag);
            list.add(tag);

            // cursor marks the end of the last consumed tag, so whatever follows the final tag is
            // added as a plain tail below.
            cursor = matcher.end();
        }

        if (cursor < str.length()) {
            String plain = str.substring(cursor);
            list.add(new SdkTag(plain));
        }

        return list;
    }

    /**
     * Maps a color key to a color int; returning null makes renderTags fall back to parsing the
     * key itself as a color string.
     */
    public interface ColorResolver {
        Integer resolveColor(String colorKey);
    }

    /**
     * Receives the result of the asynchronous extra-data request; in this code onSuccess forwards
     * the URL and onFailure only logs.
     */
    public interface OnHandleExtraDataCallback {
        int LOGIN_ERROR = 1;
        int NETWORK_ERROR = 2;
        int UNKNOWN_ERROR = 3;

        void onSuccess(String onlineUrl);

        void onFailure(int errorCode, String message);
    }

    public static class OnSpanClickListener {
        /**
         * Static and weak: one callback is shared by all listeners, and it stops being called once
         * it has been garbage-collected.
         */
        private static WeakReference<AntiAddictionCallback> callback;

        public static void registerAASCallback(AntiAddictionCallback aasc) {
            callback = new WeakReference<>(aasc);
        }

        protected void onFFRulesClicked(String label) {
            Logger.log("OnSpanClickListener: onFFRulesClicked");
        }

        protected void onUrsRealnameClicked(String label) {
            Logger.log("OnSpanClickListener: onUrsRealnameClicked");
            // Notifies with both flags false; nothing happens when no callback was registered or
            // it has already been collected.
            if (callback != null) {
                AntiAddictionCallback cb = callback.get();
                if (cb != null) {
                    cb.handleResult(false, false);
                }
            }
        }

        protected void onRealnameClicked() {
            Logger.log("OnSpanClickListener: onRealnameClicked");
        }

        /**
         * href2 takes precedence over href. The return value tells the span whether to play the
         * click sound, and it is false when neither link is set.
         */
        public boolean onOutLinkClicked(String href, String label, String href2) {
            Logger.log("OnSpanClickListener: onOutLinkClicked: " + href + " " + href2 + " " + label);
            if (!TextUtils.isEmpty(href2)) {
                return onOutlinkHref_2Clicked(href2, label);
            } else if (!TextUtils.isEmpty(href)) {
                return LinkOpener.open(AntiAddiction.getInstance().getGameActivity(), href);
            } else {
                return false;
            }
        }

        /**
         * Works in two stages through the app's extra-data listener: type 1 with scene set to
         * href_2 asks for a URL, and a non-empty URL is then passed back as type 2 with no
         * callback. Returns true as soon as a listener exists, before any URL arrives, so the
         * sound plays even if the lookup later fails.
         */
        public boolean onOutlinkHref_2Clicked(final String href_2, final String label) {
            Logger.log("OnSpanClickListener: onOutlinkHref_2Clicked: " + href_2 + " " + label);
            OnAASHandleExtraDataListener aasdListener = AntiAddiction.getInstance().getOnAASHandleExtraDataListener();
            if (aasdListener != null) {
                Map<String, String> params = new HashMap<>();
                params.put("scene", href_2);
                aasdListener.onHandleExtraDataAsync(1, params, new OnHandleExtraDataCallback() {
                    @Override
                    public void onSuccess(String url) {
                        Logger.log("OnSpanClickListener: onSuccess: " + url);
                        if (TextUtils.isEmpty(url)) {
                            return;
                        }
                        Map<String, String> params = new HashMap<>();
                        params.put("url", url);
                        aasdListener.onHandleExtraDataAsync(2, params, null);
                    }

                    @Override
                    public void onFailure(int code, String error) {
                        Logger.log("OnSpanClickListener: onFailure: " + code + " " + error);
                    }
                });
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Overrides only the urs_realname handler, so it logs instead of notifying the registered
     * callback; SpanTarget uses it when no listener is supplied.
     */
    public static class LoggingSpanClickListener extends OnSpanClickListener {
        @Override
        protected void onUrsRealnameClicked(String label) {
            Logger.log("OnSpanClickWithOutLinkListener: onUrsRealnameClicked");
        }
    }

    public static class SpanTarget {
        TextView view;
        OnSpanClickListener listener;

        public SpanTarget(TextView view, OnSpanClickListener listener) {
            this.view = view;
            this.listener = listener;
            // Ensures renderTags always has a listener to dispatch clicks to.
            if (this.listener == null) {
                this.listener = new LoggingSpanClickListener();
            }
        }
    }


    /**
     * Convenience form that renders with the logging listener, so urs_realname clicks never reach
     * the registered callback.
     */
    public static void parseTags(List<SdkTag> tagList, ColorResolver resolver, TextView verificationDescView) {
        renderTags(tagList, resolver, new SpanTarget(verificationDescView, null));
    }

    public static void renderTags(List<SdkTag> tagList, ColorResolver resolver, SpanTarget spanTarget) {
        if (tagList == null || tagList.size() < 1) {
            return;
        }

        final TextView verificationDescView = spanTarget.view;
        if (verificationDescView == null) {
            return;
        }

        final OnSpanClickListener listener = spanTarget.listener;

        // Clears earlier content, because every segment is appended to the view below.
        verificationDescView.setText("");
        // ClickableSpans only receive taps when the view has a LinkMovementMethod, which this
        // subclass extends.
        verificationDescView.setMovementMethod(new SelectionClearingMovementMethod());
        for (final SdkTag tag : tagList) {
            // Each segment gets its own spannable, and every span covers its full length, from 0
            // to length; plain segments are appended unstyled.
            final SpannableString spannable = new SpannableString(tag.text);

            if (!tag.isPlain) {
                int length = tag.text.length();

                if (!TextUtils.isEmpty(tag.color)) {
                    Integer color = null;
                    if (resolver != null) {
                        color = resolver.resolveColor(tag.color);
                    }
                    // Without a resolver result the value must be a color string that
                    // Color.parseColor accepts, such as #FF0000, or that call throws
                    // IllegalArgumentException.
                    if (color == null) {
                        color = Color.parseColor(tag.color);
                    }
                    spannable.setSpan(new ForegroundColorSpan(color), 0, length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                }

                if (!TextUtils.isEmpty(tag.action)) {
                    ClickableSpan span;
                    switch (tag.action) {
                        case "realname":
                            span = new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    // The click sound plays only after a listener has handled the
                                    // click.
                                    if (listener != null) {
                                        listener.onRealnameClicked();
                                        SoundBox.getInstance()
                                                .play(1);
                                    }
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    // keep the text's own style instead of the default link style
                                }
                            };
                            break;
                        case "ff_rules":
                            span = new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    if (listener != null) {
                                        listener.onFFRulesClicked(spannable.toString());
                                        SoundBox.getInstance()
                                                .play(1);
                                    }
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    // keep the text's own style instead of the default link style
                                }
                            };
                            break;

                        case "urs_realname":
                            span = new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    if (listener != null) {
                                        listener.onUrsRealnameClicked(spannable.toString());
                                        SoundBox.getInstance()
                                                .play(1);
                                    }
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    // keep the text's own style instead of the default link style
                                }
                            };
                            break;

                        case "outlink":
                            span = new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    if (listener != null) {
                                        // The sound plays only when the listener reports that the
                                        // link was handled.
                                        if (listener.onOutLinkClicked(tag.href, spannable.toString(), tag.href2)) {
                                            SoundBox.getInstance().play(1);
                                        }
                                    }
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    // keep the text's own style instead of the default link style
                                }
                            };
                            break;

                        default:
                            // unknown actions are not clickable
                            span = null;
                            break;
                    }

                    if (span != null) {
                        spannable.setSpan(span, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                // The click spans leave the draw state untouched, so the color, bold and underline
                // spans alone decide how a clickable segment looks.
                if (tag.bold) {
                    spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                if (tag.underline) {
                    spannable.setSpan(new UnderlineSpan(), 0, length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            verificationDescView.append(spannable);
        }
    }

    /**
     * Fills the tag's fields from its raw attribute text. Unknown keys map to -1 and are ignored,
     * and a repeated key keeps its last value.
     */
    private static void applyTags(SdkTag tag) {
        if (tag == null) {
            return;
        }

        String attributter = tag.rawAttributes;
        Matcher matcher = ATTRIBUTE_PATTERN.matcher(attributter);
        while (matcher.find()) {
            final int ATTRIBUTE_HREF = 0;
            final int ATTRIBUTE_HREF_2 = 1;
            final int ATTRIBUTE_REF_SCENE = 2;
            final int ATTRIBUTE_COLOR = 3;
            final int ATTRIBUTE_ACTION = 4;
            final int ATTRIBUTE_BOLD = 5;
            final int ATTRIBUTE_UNDERLINE = 6;

            int attr = -1;

            String key = matcher.group(1);
            String value = matcher.group(2);

            // \w* and \S* can both match empty text, so attributes with an empty key or value are
            // skipped.
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                continue;
            }

            switch (key) {
                case "href":
                    attr = ATTRIBUTE_HREF;
                    break;
                case "href_2":
                    attr = ATTRIBUTE_HREF_2;
                    break;
                case "scene":
                    attr = ATTRIBUTE_REF_SCENE;
                    break;
                case "color":
                    attr = ATTRIBUTE_COLOR;
                    break;
                case "action":
                    attr = ATTRIBUTE_ACTION;
                    break;
                case "bold":
                    attr = ATTRIBUTE_BOLD;
                    break;
                case "underline":
                    attr = ATTRIBUTE_UNDERLINE;
                    break;
            }

            switch (attr) {
                case ATTRIBUTE_HREF:
                    tag.href = value;
                    break;
                case ATTRIBUTE_HREF_2:
                    tag.href2 = value;
                    break;
                case ATTRIBUTE_REF_SCENE:
                    tag.scene = value;
                    break;
                case ATTRIBUTE_COLOR:
                    // A 0x or 0X prefix becomes #, so 0xFF0000 turns into #FF0000 before it
                    // reaches Color.parseColor.
                    tag.color = value.replaceAll("^0[xX]", "#");
                    break;
                case ATTRIBUTE_ACTION:
                    tag.action = value;
                    break;
                case ATTRIBUTE_BOLD:
                    // parseBoolean is true only for "true" in any letter case; any other value
                    // clears the flag.
                    tag.bold = Boolean.parseBoolean(value);
                    break;
                case ATTRIBUTE_UNDERLINE:
                    tag.underline = Boolean.parseBoolean(value);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * LinkMovementMethod selects the tapped link span, and removing the selection after each touch
     * keeps that span from staying highlighted.
     */
    private static class SelectionClearingMovementMethod extends LinkMovementMethod {
        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            boolean result = super.onTouchEvent(widget, buffer, event);
            Selection.removeSelection(buffer);
            return result;
        }
    }
}
