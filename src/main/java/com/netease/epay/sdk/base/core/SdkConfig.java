package com.netease.epay.sdk.base.core;

/** The pay server's address: system property epay.server.url. */
public class SdkConfig {
    public static String serverUrl() {
        String url = System.getProperty("epay.server.url", "");
        return url.endsWith("/") ? url : url + "/";
    }
}
