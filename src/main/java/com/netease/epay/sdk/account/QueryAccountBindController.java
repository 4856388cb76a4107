package com.netease.epay.sdk.account;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONObject;

/**
 * Route key "queryAccountBind": asks the server whether the pay account is bound to the user's
 * URS account (query_account_bind.htm, with the payDemotion flag). Bound: success; unbound: FC1642,
 * with bindUrsAccountFlag (the pay may go on unbound) in otherParams; a failed query: its code.
 */
public class QueryAccountBindController extends BaseController {
    private final boolean payDemotion;

    public QueryAccountBindController(JSONObject json, ControllerCallback callback) {
        super(json, callback);
        // A missing flag reads as false.
        payDemotion = json.optBoolean("payDemotion");
    }

    @Override
    public void start(Context context) {
        JSONObject body = new JsonBuilder().build();
        LogicUtil.jsonPut(body, "payDemotion", payDemotion);
        HttpClient.startRequest("query_account_bind.htm", body, true, null, new NetCallback<JSONObject>() {
            @Override
            public void success(FragmentActivity activity, JSONObject result) {
                // A null result or a missing "bound" counts as unbound.
                if (result != null && result.optBoolean("bound")) {
                    exitByCallBack(new ControllerResult(ControllerResult.SUCCESS, "账户已绑定"));
                    return;
                }
                ControllerResult unbound = new ControllerResult("FC1642", "账户未绑定");
                // The flag is false when the result or the field is missing.
                LogicUtil.jsonPut(unbound.otherParams, "bindUrsAccountFlag", result != null && result.optBoolean("bindUrsAccountFlag"));
                exitByCallBack(unbound);
            }

            @Override
            public boolean parseFailureBySelf(NewBaseResponse response) {
                // Every failed query ends the business with the server's own code and text.
                // Returning true keeps the default toast from showing.
                exitByCallBack(new ControllerResult(response.retcode, response.retdesc));
                return true;
            }
        });
    }
}
