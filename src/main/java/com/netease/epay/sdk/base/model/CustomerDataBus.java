package com.netease.epay.sdk.base.model;

import org.json.JSONObject;

/** What the caller hands a business: its order and user; every request carries it. */
public class CustomerDataBus {
    public final String orderId;
    public final String amount;
    public final String userId;
    public final String productName;
    public final String timeStamp;
    public final String orderPlatformId;
    /** One business run, for tracking. */
    public final String sessionId;
    private final boolean merChantEwallet;

    public CustomerDataBus(JSONObject json) {
        // Passing null as the fallback keeps absent keys null instead of turning them into empty
        // strings.
        orderId = json.optString("orderId", null);
        amount = json.optString("amount", null);
        userId = json.optString("userId", null);
        productName = json.optString("productName", null);
        // The bus's creation time in milliseconds, not a value from the caller.
        timeStamp = String.valueOf(System.currentTimeMillis());
        orderPlatformId = json.optString("orderPlatformId", null);
        // A new random id for each bus, so two runs of the same order are told apart.
        sessionId = java.util.UUID.randomUUID().toString();
        // An absent key gives false.
        merChantEwallet = json.optBoolean("isMerChantEwallet");
    }

    /** A merchant e-wallet order: its combination order is loaded before the pay. */
    public boolean isMerChantEwallet() {
        return merChantEwallet;
    }
}
