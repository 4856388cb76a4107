/*
 * Runs the entry point of a password-free payment. The constructor reads orderId and the
 * open-and-pay flag from the start JSON, and reads the merchant e-wallet flag from the bus. start
 * rejects an empty orderId. Otherwise it opens CommonEntranceActivity, naming PasswdFreePayAction
 * by its canonical class name. Every outcome comes back through deal, which builds the result,
 * hands it to exitSDK or to the callback, and then finishes the event's activity. payFailGuideInfo
 * is state shared with the action, where a non-null value switches the flow into retry mode, and
 * onDestroy clears it.
 */
package com.netease.epay.sdk.passwdfreepay;

import android.content.Context;
import android.text.TextUtils;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.ui.CommonEntranceActivity;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.passwdfreepay.model.ResponseResultData;
import com.netease.epay.sdk.passwdfreepay.ui.PasswdFreePayAction;

import java.util.UUID;

import org.json.JSONObject;

public class PasswdFreePayController extends BaseController {

    /**
     * Comes from the "orderId" key of the start JSON. A missing key gives "", and a null JSON
     * leaves it null; start rejects both cases.
     */
    public String orderId;
    /**
     * 是否为开通并支付流程
     */
    public boolean isOpenAndPay = false;
    /**
     * 是否为商户钱包组合支付订单
     */
    public boolean isMerChantEwalletObj;
    /**
     * 支付失败补充推荐信息
     */
    public ResponseResultData.PayFailGuideInfo payFailGuideInfo;

    public PasswdFreePayController(JSONObject jsonObject, ControllerCallback controllerCallback) {
        super(jsonObject, controllerCallback);
        if (jsonObject != null) {
            orderId = jsonObject.optString("orderId");
            // optBoolean gives false when the key is absent or is not a boolean.
            isOpenAndPay = jsonObject.optBoolean("isOpenAndPay");
        }
        // Taken once at construction. PasswdFreePayAction sets it to false after a successful
        // combination-order query.
        isMerChantEwalletObj = getBus().isMerChantEwallet();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared because PasswdFreePayAction reads a non-null value as a retry after the failure
        // guide.
        payFailGuideInfo = null;
    }

    @Override
    public void deal(BaseEvent event) {
        super.deal(event);
        // A success is reported as a password-free payment by replacing event.obj with
        // isPasswdFreePay=1, unless the event already states isPasswdFreePay itself.
        if (event.isSuccess && !(event.obj instanceof JSONObject && ((JSONObject) event.obj).has("isPasswdFreePay"))) {
            JSONObject otherParam = new JSONObject();
            LogicUtil.jsonPut(otherParam, "isPasswdFreePay", 1);
            event.obj = otherParam;
        }
        // Without a callback the result leaves through exitSDK. Otherwise the code and message go
        // to the callback in a ControllerResult.
        if (callback == null) {
            exitSDK(event);
        } else {
            ControllerResult controllerResult = new ControllerResult(event.code, event.msg);
            // Only a JSONObject obj becomes otherParams, for example the {"isPasswdFreePay":1}
            // built above on success.
            if (event.obj != null && event.obj instanceof JSONObject) {
                controllerResult.otherParams = (JSONObject) event.obj;
            }
            exitByCallBack(controllerResult);
        }
        // Runs after the result has been reported, and is skipped when the activity is already
        // finishing.
        if (event.activity != null && !event.activity.isFinishing()) {
            event.activity.finish();
        }
    }

    @Override
    public void start(Context context) {
        // TextUtils.isEmpty covers both a null and an empty orderId, so either one fails with
        // FC2202 and nothing is started.
        if (TextUtils.isEmpty(orderId)) {
            ExceptionUtil.uploadSentry("EP2107");
            ExitUtil.failCallback("FC2202", "参数非法");
        } else {
            startPasswdFreePay(context);
        }
    }

    public void startPasswdFreePay(Context context) {
        CommonEntranceActivity.start(context, "passwdFreePay", PasswdFreePayAction.class.getCanonicalName(), UUID.randomUUID().toString());
    }
}
