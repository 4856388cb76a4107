package com.netease.mpay.server.response;

/** A one-pass login whose number must first be bound to an account. */
public class OneClickBindResp extends BaseResp2 {
    /**
     * No parser here; until set, the strings stay null and the ints 0.
     */
    public String maskNumber;
    public String mobile;
    public int functionCode;
    public String sdkChannelCode;
    public int threeNetType;
}
