/*
 * A plain holder for what the verify page displays: the amount and discount text, the card labels,
 * flags for the selector, the account-switch row and the installment block, and an agreement link.
 * It has no logic of its own.
 */
package com.netease.epay.sdk.base_pay.model;

/** What the verify page shows of the order, the method and the account. */
public class PayTableShowConfig {
    public String orderAmount;
    public String realPayAmount;
    public boolean showDiscount;
    public boolean showOrderAmount;
    public String discountDesc;
    public String payReturnCouponDesc;
    public String bankCardDesc;
    public String ebankCardLabel;
    public boolean showPaySelectorVisible;
    public boolean showSwitchAccount;
    public String currentAccount;
    public String switchAccountDesc;
    public boolean canSwitchAccount;
    public String switchAccountArrowRes;
    public boolean showInstallmentInfo;
    public String installmentInfo;
    public String installmentDetail;
    public String agreementUrl;
}
