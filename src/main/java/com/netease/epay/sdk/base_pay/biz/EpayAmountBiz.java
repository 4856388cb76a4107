/*
 * Builds the amount query's parameters and sends them through HttpClient, which hands the parsed
 * answer to the caller's callback. prepareParams is protected and may be overridden to change what
 * is sent.
 */
package com.netease.epay.sdk.base_pay.biz;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.model.GetPayAmount;
import com.netease.epay.sdk.base_pay.model.PayMethodInfo;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONObject;

/** Asks the server what the order costs with the pay method (get_pay_amount.htm). */
public class EpayAmountBiz {
    protected JSONObject prepareParams(IPayChooser payChooser) {
        JSONObject params = new JsonBuilder().build();
        // Only a PayMethodInfo adds its method type and quick-pay id; any other chooser, or null,
        // sends the base parameters alone.
        if (payChooser instanceof PayMethodInfo) {
            LogicUtil.jsonPut(params, "payMethod", ((PayMethodInfo) payChooser).type);
            LogicUtil.jsonPut(params, "quickPayId", ((PayMethodInfo) payChooser).quickPayId);
        }
        return params;
    }

    public void execute(FragmentActivity activity, IPayChooser payChooser, NetCallback<GetPayAmount> callback) {
        HttpClient.startRequest("get_pay_amount.htm", prepareParams(payChooser), true, activity, callback);
    }
}
