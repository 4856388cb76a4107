package com.netease.mpay.anti_addiction.wigdet;

/**
 * One segment of an <ntsdk> text (NtSdkTagParser.parseTags): plain text, or a tag's text with its
 * raw attributes and the ones applyTags reads from them.
 */
public class SdkTag {
    public final String text;
    public final String rawAttributes;
    public final boolean isPlain;
    /**
     * No constructor sets these, so they stay null or false until they are filled from
     * rawAttributes.
     */
    public String href;
    public String href2;
    public String scene;
    public String color;
    public String action;
    public boolean bold;
    public boolean underline;

    public SdkTag(String plain) {
        // A plain segment has null raw attributes.
        this(plain, null, true);
    }

    public SdkTag(String text, String rawAttributes) {
        this(text, rawAttributes, false);
    }

    private SdkTag(String text, String rawAttributes, boolean isPlain) {
        this.text = text;
        this.rawAttributes = rawAttributes;
        this.isPlain = isPlain;
    }
}
