package com.netease.epay.sdk.passwdfreepay;

import android.content.Context;

import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerRouter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Route key "passwdFreeOpenAndPay": the cashier's password-free option (open it and pay). Runs the
 * password-free pay of its order (route "passwdFreePay", isOpenAndPay) with the coupons it was
 * given (couponIdList, couponType) and the cashier's verify page's result (verifyResult, sent with
 * the pay as with pay.htm), and ends with that pay's result.
 */
public class PasswdFreeOpenAndPayController extends BaseController {
    public List<String> couponIdList;
    public String couponType;
    public JSONObject verifyResult;

    public PasswdFreeOpenAndPayController(JSONObject json, ControllerCallback callback) {
        super(json, callback);
        // An absent array leaves couponIdList null rather than an empty list.
        JSONArray coupons = json.optJSONArray("couponIdList");
        if (coupons != null) {
            couponIdList = new ArrayList<>();
            for (int i = 0; i < coupons.length(); i++) {
                couponIdList.add(coupons.optString(i));
            }
        }
        // Defaulting to null means a missing key stays null rather than becoming an empty string.
        couponType = json.optString("couponType", null);
        verifyResult = json.optJSONObject("verifyResult");
    }

    @Override
    public void start(Context context) {
        // When this business was routed without an orderId, this is the routing business's bus.
        // That is how the cashier's order reaches the pay below.
        CustomerDataBus bus = getBus();
        JSONObject order = new JSONObject();
        LogicUtil.jsonPut(order, "orderId", bus.orderId);
        LogicUtil.jsonPut(order, "amount", bus.amount);
        LogicUtil.jsonPut(order, "userId", bus.userId);
        LogicUtil.jsonPut(order, "productName", bus.productName);
        // Marks the pay as the open-and-pay kind for the passwdFreePay business.
        LogicUtil.jsonPut(order, "isOpenAndPay", true);
        // This business ends with the pay's result unchanged, because exitByCallBack itself is the
        // callback.
        ControllerRouter.route("passwdFreePay", context, order, this::exitByCallBack);
    }
}
