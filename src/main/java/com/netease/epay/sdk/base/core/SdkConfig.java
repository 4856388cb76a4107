package com.netease.epay.sdk.base.core;

/** The pay server's address: system property epay.server.url; a test server: epay.server.test. */
public class SdkConfig {
    /** The SDK's version, one for every place that names it (tracking, remote config, records). */
    public static final String SDK_VERSION = "android7.9.10";

    public static String serverUrl() {
        String url = System.getProperty("epay.server.url", "");
        // Adds the trailing slash so a path joins directly: "query_config.htm" becomes
        // "<server>/query_config.htm". If the property is unset, this returns "/".
        return url.endsWith("/") ? url : url + "/";
    }

    public static boolean isTestUrl() {
        // True only when the property equals "true", ignoring case.
        return Boolean.getBoolean("epay.server.test");
    }
}
