package com.netease.mpay;

/**
 * The game's settings for this part, handed in at set-up.
 */
public class MpayConfig {
    /** The game's key: the server checks the sign of each request with it. */
    public String appKey;
    /** The login channel the game runs under. */
    public int loginChannel;
    /** 1 to use the second server line (ServerAddress), else 0. */
    public int serverMode;
    /**
     * Copied to GlobalConfig.debugEnabled at set-up; Logger.debug writes only when it is true.
     */
    public boolean debug;
}
