package com.netease.mpay.server;

/**
 * Codes of the server's answers that the client itself gives too.
 */
public class ServerCode {
    /** A request that the client refused before sending (ServerException.FixedCodeException). */
    public static final int FIXED = 1306;
    /** The request could not reach the server or its answer could not be read. */
    public static final int NETWORK = -2;
    /** The user's token is no longer valid. */
    public static final int LOGIN_EXPIRED = 1301;

    public static boolean isFixedCode(int code) {
        // Only FIXED matches; NETWORK and LOGIN_EXPIRED are client-given codes too, but not fixed
        // ones.
        return code == FIXED;
    }
}
