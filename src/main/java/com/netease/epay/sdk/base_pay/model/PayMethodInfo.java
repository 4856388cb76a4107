package com.netease.epay.sdk.base_pay.model;

import com.netease.epay.sdk.base.model.IPayChooser;

/** A pay method of the home page: type balance, quickpay (a bound card) or ebank. */
public class PayMethodInfo implements IPayChooser {
    public String type;
    public String title;
    public String iconUrl;
    public String quickPayId;
    public String bankId;
    public String label;

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    public int getIconDefaultRes() {
        return 0;
    }
}
