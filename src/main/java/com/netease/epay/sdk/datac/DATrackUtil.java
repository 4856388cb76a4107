/*
 * Turns a page analytics event into one debug log line made of category/page, the action and the
 * text of the params map.
 */
package com.netease.epay.sdk.datac;

import com.netease.epay.sdk.base.util.LogUtil;

import java.util.Map;

/** The pay pages' analytics events: logged. */
public class DATrackUtil {
    public static void trackEvent(String action, String category, String page, Map<String, String> params) {
        LogUtil.d("track " + category + "/" + page + " " + action + " " + params);
    }
}
