package com.netease.epay.sdk.base_pay.biz;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.util.LogUtil;

/** The cashier-entered event of the analytics: logged. */
public class EnterCashierTrackEventBiz {
    public void execute(FragmentActivity activity, String scene) {
        // Only a debug log line is written, and nothing is sent.
        LogUtil.d("track enter " + scene);
    }
}
