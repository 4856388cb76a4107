package com.netease.epay.sdk.base_pay.biz;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base_pay.model.SplitInfo;
import com.netease.epay.sdk.model.JsonBuilder;

/** Tells the server that the user pays the order in parts (mark_split_pay.htm). */
public class SplitPayMarkBiz {
    public void execute(FragmentActivity activity, SplitInfo info, NetCallback callback) {
        // Only the base params go out, and the answer reaches callback as it is.
        HttpClient.startRequest("mark_split_pay.htm", new JsonBuilder().build(), true, activity, callback);
    }
}
