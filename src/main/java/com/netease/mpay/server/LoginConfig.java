package com.netease.mpay.server;

/**
 * Settings of the login screen that go with the server line.
 */
public class LoginConfig {
    public static class ServerConfigKeys {
        /** The privacy agreement is asked for on every server line but the test line (mode 1). */
        public static boolean isEnabled(int serverMode) {
            return serverMode != 1;
        }
    }

    /** The server's login_for of a login type: the type itself. */
    public static String getLoginFor(String loginType) {
        // The login type is returned as given, null included, with no mapping between the two.
        return loginType;
    }
}
