package com.netease.epay.sdk.base_pay.model;

import com.netease.epay.sdk.base.model.SignAgreementInfo;

import java.util.List;

/** The offer to open password-free pay on the verify page. */
public class OpenPasswordFreeInfo {
    /**
     * Null when the answer leaves it out; check before iterating.
     */
    public List<SignAgreementInfo> passFreePayAgreements;
    public String openTitle;
    public String canFastRefundImg;
}
