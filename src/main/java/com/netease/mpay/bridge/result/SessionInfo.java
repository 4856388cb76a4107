/*
 * Holds a session's five string values. Only setters exist, so this class writes the fields but
 * never reads them back.
 */
package com.netease.mpay.bridge.result;

/**
 * A session as BridgeJsonParser.parseSessionInfo reads it: cookie, ip, sign, token and extra.
 */
public class SessionInfo {
    /**
     * Each field stays null until its setter is called.
     */
    private String cookie;
    private String ip;
    private String sign;
    private String token;
    private String extra;

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
