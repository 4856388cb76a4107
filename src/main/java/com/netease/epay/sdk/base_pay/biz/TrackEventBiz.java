/*
 * Records a pay-method tracking event as a single debug log line built from its arguments.
 */
package com.netease.epay.sdk.base_pay.biz;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.util.LogUtil;

/** The pay-method event of the analytics: logged. */
public class TrackEventBiz {
    public void execute(FragmentActivity activity, String bizType, String bankId, String quickPayId, String scene) {
        // The line lists scene, bizType, bankId, quickPayId in that order, and a null argument
        // shows as the text null.
        LogUtil.d("track " + scene + " " + bizType + " " + bankId + " " + quickPayId);
    }
}
