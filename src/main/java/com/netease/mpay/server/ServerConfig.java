package com.netease.mpay.server;

/**
 * The server line a game runs against.
 */
public class ServerConfig {
    public enum Mode {
        NORMAL, TEST;

        public static Mode from(int mode) {
            // Only 1 is the test line; 0 and any unknown number map to NORMAL.
            return mode == 1 ? TEST : NORMAL;
        }
    }
}
