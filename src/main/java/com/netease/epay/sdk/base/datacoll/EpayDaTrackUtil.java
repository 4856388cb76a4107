/*
 * Tracking events go only to the debug log, as a single line joining the path parts, module,
 * action and extras.
 */
package com.netease.epay.sdk.base.datacoll;

import com.netease.epay.sdk.base.util.LogUtil;

import java.util.Map;

/** The SDK's analytics events: logged. */
public class EpayDaTrackUtil {
    public static void trackEvent(String category, String page, String subPage, String module, String action, Map<String, String> extras) {
        // The extras map is joined through its toString, so a null map prints as null.
        LogUtil.d("track " + category + "/" + page + "/" + subPage + " " + module + " " + action + " " + extras);
    }
}
