package com.netease.mpay.intent;

import android.content.Intent;

/**
 * A checkout whose channels the screen asks the server for.
 */
public class PayQueryIntentData extends PayIntentData {
    public PayQueryIntentData(String gameId, String userId, String token, String nickname, String orderId, Object callback) {
        // Adds no fields. The bundle and its keys are PayIntentData's own.
        super(gameId, userId, token, nickname, orderId, callback);
    }

    public PayQueryIntentData(Intent intent) {
        super(intent);
    }
}
