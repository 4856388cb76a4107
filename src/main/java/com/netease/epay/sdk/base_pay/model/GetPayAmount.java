package com.netease.epay.sdk.base_pay.model;

import com.netease.epay.sdk.base_pay.PayData;

/** The amount again (after the password-free choice changed it). */
public class GetPayAmount {
    public String realPayAmount;
    public String discountDesc;

    public void initAmountData() {
        if (PayData.payingResp != null) {
            // Copied as is, so a field the server left out becomes null there too.
            PayData.payingResp.realPayAmount = realPayAmount;
            PayData.payingResp.discountDesc = discountDesc;
        }
    }
}
