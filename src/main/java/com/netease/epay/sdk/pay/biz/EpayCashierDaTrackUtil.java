/*
 * Logs cashier analytics events and maps verify-method numbers and pay choosers to the short names
 * used in those events.
 */
package com.netease.epay.sdk.pay.biz;

import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base_pay.model.PayMethodInfo;

import java.util.Map;

/** The cashier's analytics events: logged. */
public class EpayCashierDaTrackUtil {
    /**
     * Index 0 is empty, so each index matches a method value: 1 gives shortPwd and 6 gives
     * validateFree.
     */
    private static final String[] VERIFY_NAMES = {"", "shortPwd", "pwd", "sms", "finger", "ebank", "validateFree"};

    public static void trackData(String pageId, String action, String actionType, Map<String, String> params) {
        LogUtil.d("track cashier " + pageId + " " + action + " " + actionType + " " + params);
    }

    /** The verify page's name for a PayFragment.Method value. */
    public static String getTrackDataPayVerifyName(int method) {
        // Values out of range, including 0 and negatives, give the empty string instead of
        // throwing; 7, for example, gives the empty string.
        return method > 0 && method < VERIFY_NAMES.length ? VERIFY_NAMES[method] : "";
    }

    public static String getPayMethodByPayChooser(IPayChooser chooser) {
        // Only a PayMethodInfo carries a type, so any other chooser, or null, gives the empty
        // string.
        return chooser instanceof PayMethodInfo ? ((PayMethodInfo) chooser).type : "";
    }
}
