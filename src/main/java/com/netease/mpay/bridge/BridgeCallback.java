package com.netease.mpay.bridge;

/** The answer of a login through the host's cloud game. */
public interface BridgeCallback {
    void onError(int code, String message);

    /**
     * Each value is "" when the host's data lacks it.
     */
    void onSuccess(String accountId, String token, String productCode);
}
