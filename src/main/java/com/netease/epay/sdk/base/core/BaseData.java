package com.netease.epay.sdk.base.core;

import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.controller.ControllerRouter;

/** What the running business shares: its pay type, its start, the leave dialog's coupon. */
public class BaseData {
    public static String payType;
    public static boolean invokeByH5;
    public static String retentionCouponAmount;
    public static String retentionCouponDesc;

    public static CustomerDataBus getBus() {
        return ControllerRouter.getTopBus();
    }
}
