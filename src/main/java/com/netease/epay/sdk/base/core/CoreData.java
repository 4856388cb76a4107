package com.netease.epay.sdk.base.core;

/** How the running business's end is handled (EpayBiz). */
public class CoreData {
    public static String biz;
}
