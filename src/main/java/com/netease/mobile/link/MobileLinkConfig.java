/*
 * Mutable static defaults for binding: a URL, a channel name, flags for protocol display and
 * retry, and a type.
 */
package com.netease.mobile.link;

public final class MobileLinkConfig {
    public static String bindUrl = "https://bind-mobile.example";
    public static boolean showProtocol = true;
    public static String defaultChannel = "default";
    public static boolean autoRetry = true;
    public static int defaultType = 1;
}
