/*
 * Pairs two mutable booleans, isVerified and isEnabled, set together by the constructor.
 */
package com.netease.mobile.link;

/**
 * 标志位对，封装两个布尔标志。
 */
public final class Flags {

    public boolean isVerified;

    public boolean isEnabled;

    public Flags(boolean verified, boolean enabled) {
        this.isVerified = verified;
        this.isEnabled = enabled;
    }
}
