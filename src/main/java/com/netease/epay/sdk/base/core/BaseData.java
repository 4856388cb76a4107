package com.netease.epay.sdk.base.core;

import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.controller.ControllerRouter;

import org.json.JSONObject;

/** What the running business shares: its pay type, its start, the leave dialog's coupon. */
public class BaseData {
    /**
     * These fields are static: one value per process, so a business started later overwrites what
     * an earlier one set.
     */
    public static String payType;
    public static boolean invokeByH5;
    /** The host's settings of the pay screens (null: none given). */
    public static AppConfig appConfig;
    /**
     * Both stay null until set; the leave dialog can only show a coupon when they hold values.
     */
    public static String retentionCouponAmount;
    public static String retentionCouponDesc;
    /** The device id and risk info (MobsecHandler) every request carries. */
    public static String deviceId;
    public static JSONObject riskInfo;
    /** The host's location, where it gives one. */
    public static double lon1;
    public static double lat1;
    public static String coun;
    public static String prov;
    public static String ct;
    /** The host app's id (from its first route) and its own version name. */
    public static String appId;
    public static String appVersionFromSelf;

    /** Whether the user's real name is known (the card flow checks it first otherwise). */
    public static boolean realName;

    public static boolean isRealName() {
        return realName;
    }

    /**
     * Follows the router's top controller, so the bus changes when another business starts on top.
     */
    public static CustomerDataBus getBus() {
        return ControllerRouter.getTopBus();
    }
}
