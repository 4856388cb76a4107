/*
 * Posts the combination-order query and routes the outcome to a subclass: querySuccess on success,
 * and queryFailed with the server's response on failure.
 */
package com.netease.epay.sdk.base_pay.biz;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONObject;

/** Loads the merchant's combination order (query_combination_order.htm) before the cashier runs. */
public abstract class QueryCombinationEpayOrder {
    /**
     * Called once the query succeeds; the body of the answer is not passed on.
     */
    protected abstract void querySuccess();

    protected abstract void queryFailed(NewBaseResponse response);

    public void query(FragmentActivity activity, BaseController controller) {
        HttpClient.startRequest("query_combination_order.htm", new JsonBuilder().build(), true, activity,
                new NetCallback<JSONObject>() {
                    @Override
                    public void success(FragmentActivity activity, JSONObject result) {
                        querySuccess();
                    }

                    @Override
                    public boolean parseFailureBySelf(NewBaseResponse response) {
                        queryFailed(response);
                        return true;
                    }
                });
    }
}
