/*
 * Models the passwd_free_pay.htm response on top of PayingResponse. It adds a switch to the
 * ordinary cashier, failure-guide data and coupon-retry data. Gson fills most fields.
 * routeToDefaultCashier and repeatCallInfo are set by hand from the raw JSON in
 * PasswdFreePayAction.onBodyJson. The nested classes describe the guide: the order amount, the
 * chosen coupon, recommended methods and failure reasons.
 */
package com.netease.epay.sdk.passwdfreepay.model;

import android.text.TextUtils;

import com.netease.epay.sdk.base_pay.model.PayingResponse;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class ResponseResultData extends PayingResponse {

    /**
     * Set in the action from the raw JSON, and false when the key is absent.
     */
    public boolean routeToDefaultCashier;
    public String payFailGuide;// 是否需要展示支付失败补充推荐
    public PayFailGuideInfo payFailGuideInfo; // 支付失败补充推荐信息
    /**
     * Replaced after Gson parsing by the raw JSON's object, which is null when absent. It is sent
     * back under repeatCallInfo if the user chooses to continue after code 130032.
     */
    public JSONObject repeatCallInfo;// 用券失败把repeatCallInfo数据返回


    /**
     * Both conditions must hold: a flag of "Y" in any case ("y" counts) and guide info that is
     * present. A null or "N" flag gives false.
     */
    public boolean shouldShowFailedGuide() {
        return "Y".equalsIgnoreCase(payFailGuide) && payFailGuideInfo != null;
    }

    public static class PayFailGuideInfo implements Serializable {
        public String orderAmount;//订单金额
        public CouponInfo couponInfo;//用户选择使用的优惠券信息
        public List<RecommendPayMethod> recommendPayMethod;//推荐的支付方式
        public List<PayFailedReason> payFailReason;//支付失败的原因

        /**
         * Never returns null; a missing list reads as empty, so callers can loop over it without a
         * check.
         */
        public List<RecommendPayMethod> getRecommendPayMethod() {
            return recommendPayMethod == null ? Collections.emptyList() : recommendPayMethod;
        }
    }

    public static class CouponInfo implements Serializable {
        public String couponAmount;//优惠券金额
        public String couponMsg;// 优惠券名称
        public String couponId;// 优惠券id
        public String couponType;// 优惠券分类
    }

    public static class PayFailedReason implements Serializable {
        public String reason;//支付失败的原因
        public String payMethodDesc;//支付方式描述
    }

    public static class RecommendPayMethod implements Serializable {
        public String payMethod;//推荐的支付方式id
        public String payMethodDesc;//推荐的支付方式描述
        public String iconUrl;//推荐的支付方式图标地址
        public String payAmount;//需要补充的金额
        public String tip;//推荐理由标签
        public String getIconUrl() {
            // A null or empty URL is returned unchanged.
            if (TextUtils.isEmpty(iconUrl)) return iconUrl;
            if (iconUrl.startsWith("//")) {
                return "https:" + iconUrl;
            } else {
                return iconUrl;
            }
        }
    }
}
