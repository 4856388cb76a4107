package com.netease.epay.sdk.base_pay.model;

import com.google.gson.JsonArray;

import java.util.List;

/**
 * The cashier's home page: the amounts, the account, the verify item the server asks for
 * (SHORT_PWD, PWD, SMS, FINGERPRINT, NONE), the pay methods, the password-free offer, the account
 * row (shown, switchable, its tip) and what the leave dialog shows (a coupon, or the seconds the
 * order has left); the banks a new card may be of.
 */
public class PayingResponse {
    public String orderAmount;
    public String realPayAmount;
    public String discountDesc;
    public String payReturnCouponDesc;
    public String accountShowName;
    public String mainAccountId;
    public boolean showSwitchAccount;
    public boolean canSwitchAccount;
    public String switchAccountDesc;
    public String verifyItem;
    public String baseVerifyItem;
    public List<PayMethodInfo> payMethods;
    public OpenPasswordFreeInfo passwdFreeInfo;
    public String retentionCouponAmount;
    public String retentionCouponDesc;
    /**
     * Seconds the order has left, for the leave dialog; 0 when the answer leaves it out.
     */
    public long remainSeconds;
    /**
     * This is Gson's JsonArray, not org.json, so it must become text such as toString before
     * CardBankDetailFragment parses it as banksInfo.
     */
    public JsonArray addCardSupportBanks;
}
