package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

/**
 * The checkout of the game's order for its user, with the game's pay callback (PayCallback);
 * payType names a channel to pay with, directPay opens it with no other choice.
 */
public class CheckStandIntentData extends PayQueryIntentData {
    public String payType;
    public boolean directPay;

    public CheckStandIntentData(String gameId, String userId, String token, String nickname, String orderId, Object callback) {
        super(gameId, userId, token, nickname, orderId, callback);
    }

    public CheckStandIntentData(Intent intent) {
        super(intent);
        // Missing extras give a null payType and a false directPay.
        payType = intent.getStringExtra("pay_type");
        directPay = intent.getBooleanExtra("direct_pay", false);
    }

    @Override
    protected Bundle toBundle() {
        // Adds to the parent's bundle; these keys must match those the Intent constructor reads.
        Bundle b = super.toBundle();
        b.putString("pay_type", payType);
        b.putBoolean("direct_pay", directPay);
        return b;
    }
}
