package com.netease.mpay.widget;

/**
 * Names under which the screens are tracked.
 */
public class EventTracker {
    public static class Page {
        public static final String DOUYIN = "douyin_auth";
        public static final String DASHEN = "dashen_auth";
    }
}
