// Stand-in for the maker's pay-confirm SDK (outside, not served): keeps the server address that
// the login-and-pay part hands it.
package com.netease.payconfirm;

public class Config {
    private static String serverUrl;

    public static void changeServerUrl(String url) {
        serverUrl = url;
    }

    public static String getServerUrl() {
        return serverUrl;
    }
}
