package com.netease.epay.sdk.base.model;

/** How a business's end is handled: the SDK's own result handling. */
public class EpayBiz {
    /**
     * One value CoreData.biz may hold.
     */
    public static final String ORIGINAL_BIZ = "originalBiz";
}
