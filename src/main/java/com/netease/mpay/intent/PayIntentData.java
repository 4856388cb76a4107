package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

/**
 * What a pay screen opens with: the game, its user (id, token, nickname), the order, and the
 * callback that gets the pay's end (kept in memory, see IntentData). A pay channel's screen also
 * gets the product and the channel with its price (and, from the order's channel, whether the pay
 * may switch the paying account).
 */
public class PayIntentData extends IntentData {
    private final String gameId;
    private final String userId;
    public final String token;
    public final String nickname;
    public final String orderId;
    /**
     * The first constructor leaves these unset (null or false). A pay channel's screen gets them
     * assigned afterwards, and they travel in the bundle.
     */
    public String productName;
    public String channelType;
    public String channelName;
    public String amount;
    public boolean designated;
    public boolean supportSwitchAccount;
    private final int callbackId;

    public PayIntentData(String gameId, String userId, String token, String nickname, String orderId, Object callback) {
        this.gameId = gameId;
        this.userId = userId;
        this.token = token;
        this.nickname = nickname;
        this.orderId = orderId;
        // Only callbackId goes into the bundle, never the callback itself. Every copy rebuilt from
        // the bundle therefore reaches the same callback.
        this.callbackId = keep(callback);
    }

    public PayIntentData(Intent intent) {
        // Missing extras read as an empty bundle, so strings come out null, flags false and
        // callbackId 0.
        Bundle b = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        gameId = b.getString("game_id");
        userId = b.getString("user_id");
        token = b.getString("token");
        nickname = b.getString("nickname");
        orderId = b.getString("order_id");
        productName = b.getString("product_name");
        channelType = b.getString("channel_type");
        channelName = b.getString("channel_name");
        amount = b.getString("amount");
        designated = b.getBoolean("designated");
        supportSwitchAccount = b.getBoolean("support_switch_account");
        // Reads 0 when the key is absent, and the lookup then uses 0.
        callbackId = b.getInt("callback_id");
    }

    public String getGameId() {
        return gameId;
    }

    public String getUserId() {
        return userId;
    }

    /** The callback handed in with this data; it stays kept until release. */
    public Object getCallback() {
        return find(callbackId);
    }

    public void releaseCallback() {
        release(callbackId);
    }

    @Override
    protected Bundle toBundle() {
        Bundle b = new Bundle();
        b.putString("game_id", gameId);
        b.putString("user_id", userId);
        b.putString("token", token);
        b.putString("nickname", nickname);
        b.putString("order_id", orderId);
        b.putString("product_name", productName);
        b.putString("channel_type", channelType);
        b.putString("channel_name", channelName);
        b.putString("amount", amount);
        b.putBoolean("designated", designated);
        b.putBoolean("support_switch_account", supportSwitchAccount);
        // The id is what lets the next screen find the callback again through getCallback.
        b.putInt("callback_id", callbackId);
        return b;
    }
}
