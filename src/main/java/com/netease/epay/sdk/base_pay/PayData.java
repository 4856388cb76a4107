/*
 * Holds the cashier's shared state in static fields, so every page reads and writes the same
 * values. Nothing here sets or clears them, and each stays null until some caller assigns it.
 */
package com.netease.epay.sdk.base_pay;

import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base_pay.model.CheckBindMobileInfo;
import com.netease.epay.sdk.base_pay.model.OpenPasswordFreeInfo;
import com.netease.epay.sdk.base_pay.model.PayingResponse;

/** The cashier's state: the home page's answer, the chosen method and verify item. */
public class PayData {
    public static PayingResponse payingResp;
    public static IPayChooser nowPayChooser;
    public static IPayChooser balanceInfo;
    public static OpenPasswordFreeInfo openPasswordFreeInfo;
    public static String nowBaseVerifyItem;
    public static String mainAccountId;
    public static String accountShowName;
    public static CheckBindMobileInfo checkBindMobileInfo;
}
