package com.netease.epay.sdk.base.core;

/** The pay server's address: system property epay.server.url; a test server: epay.server.test. */
public class SdkConfig {
    public static String serverUrl() {
        String url = System.getProperty("epay.server.url", "");
        return url.endsWith("/") ? url : url + "/";
    }

    public static boolean isTestUrl() {
        return Boolean.getBoolean("epay.server.test");
    }
}
