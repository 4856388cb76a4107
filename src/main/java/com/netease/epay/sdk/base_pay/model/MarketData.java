package com.netease.epay.sdk.base_pay.model;

/** An advert on the verify page. */
public class MarketData {
    /**
     * Filled from the server's JSON, so either text may be null.
     */
    public String title;
    public String desc;
}
