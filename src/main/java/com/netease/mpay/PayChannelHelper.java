/*
 * Maps payment channel identifiers to the activity that handles them and answers yes-or-no
 * questions about those identifiers. resolveActivity picks a launch target, with the direct flag
 * choosing a deposit screen for card channels. isChannelSupported checks runtime availability
 * through ChannelSupport or DouYinProxy for some channels and accepts a fixed list of others. The
 * remaining helpers are string tests, apart from the availability check inside isAlipayOrEpay.
 */
package com.netease.mpay;

import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.bridge.douyin.DouYinProxy;

public class PayChannelHelper {

    /**
     * Several QR identifiers share one QR-code activity. Unknown identifiers, including
     * tiktokpay_v2 which isChannelSupported does recognise, yield null, so callers must check
     * before launching. payType must be non-null, since a switch on a null String throws
     * NullPointerException.
     */
    public static ActivityLauncher.LaunchTarget resolveActivity(String payType, boolean direct) {
        switch (payType) {
            case "bankcard":
                return ActivityLauncher.LaunchTarget.BankCardPayActivity;
            case "mobilecard":
                // The direct flag picks the deposit screen, e.g. ("mobilecard", true) gives
                // McardDepositActivity while ("mobilecard", false) gives McardActivity; ecard
                // follows the same pattern.
                return direct ? ActivityLauncher.LaunchTarget.McardDepositActivity :
                        ActivityLauncher.LaunchTarget.McardActivity;
            case "ecard":
                return direct ? ActivityLauncher.LaunchTarget.EcardDepositActivity :
                        ActivityLauncher.LaunchTarget.EcardActivity;
            case "epay":
                return ActivityLauncher.LaunchTarget.EpayActivity;
            case "tenpay":
                return ActivityLauncher.LaunchTarget.TenpayActivity;
            case "alipay":
                return ActivityLauncher.LaunchTarget.AlipayActivity;
            case "huabei":
                return ActivityLauncher.LaunchTarget.HuaBeiActivity;
            case "alipayqr":
            case "weixinpayqr":
            case "douyinpayqr":
                return ActivityLauncher.LaunchTarget.PayChannelQrCodeActivity;
            case "weixinpay":
                return ActivityLauncher.LaunchTarget.WeixinPayActivity;
            case "yunshanfu":
                return ActivityLauncher.LaunchTarget.YunShanFuPayActivity;
            case "douyinpay":
                return ActivityLauncher.LaunchTarget.DouyinPayActivity;
            default:
                return null;
        }
    }

    /**
     * TextUtils.equals tolerates null, so a null channel falls through every branch and returns
     * false.
     */
    public static boolean isChannelSupported(Context context, String payChannel) {
        if (TextUtils.equals(payChannel, "alipay") || TextUtils.equals(payChannel, "huabei")) {
            return ChannelSupport.isAlipayAvailable();
        } else if (TextUtils.equals(payChannel, "bankcard")) {
            // bankcard is gated by the epay support check rather than by a bankcard-specific one.
            return ChannelSupport.isEpaySupported();
        } else if (TextUtils.equals(payChannel, "yunshanfu")) {
            return ChannelSupport.isUnionPayAvailable();
        } else if (TextUtils.equals(payChannel, "douyinpay")) {
            return ChannelSupport.isDyPayAvailable();
        } else if (TextUtils.equals(payChannel, "tiktokpay_v2")) {
            return DouYinProxy.getInst().isCloud();
        }
        // Channels listed here are reported as supported without any runtime availability check.
        return TextUtils.equals("epay", payChannel) ||
                TextUtils.equals("ecard", payChannel) ||
                TextUtils.equals("mobilecard", payChannel) ||
                TextUtils.equals("alipayqr", payChannel) ||
                TextUtils.equals("weixinpay", payChannel) ||
                TextUtils.equals("weixinpayqr", payChannel) ||
                TextUtils.equals("douyinpayqr", payChannel) ||
        TextUtils.equals("tenpay", payChannel);
    }

    public static boolean isAlipayOrEpay(String channel) {
        // && binds tighter than ||, so alipay always returns true while epay also needs
        // ChannelSupport.isEpayAvailable(); null yields false.
        return "alipay".equals(channel) || "epay".equals(channel) && ChannelSupport.isEpayAvailable();
    }

    public static boolean isQrChannel(String paychannel) {
        return "alipayqr".equals(paychannel) || "weixinpayqr".equals(paychannel) ||
                "douyinpayqr".equals(paychannel);
    }

    public static boolean isAlipayFamily(String channel) {
        return "alipay".equals(channel) || "huabei".equals(channel);
    }

    /**
     * Only alipay and epay have display names; null and every other channel give an empty string,
     * so callers cannot tell an unknown channel from a missing one.
     */
    public static String getChannelDisplayName(String channel) {
        if(channel==null){
            return "";
        }
        if (channel.equals("alipay")) {
            return "支付宝";
        } else if (channel.equals("epay")) {
            return "示例支付";
        } else {
            return "";
        }
    }
}
