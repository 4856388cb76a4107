package com.netease.epay.sdk.pay;

import android.app.Activity;
import android.content.Context;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.base.ui.CommonEntranceActivity;
import com.netease.epay.sdk.pay.ui.BindUrsInfoQueryAction;
import com.netease.epay.sdk.pay.ui.PayingActivity;

import org.json.JSONObject;

import java.util.UUID;

/**
 * The pay business (route key "pay"): opens the cashier for the caller's order (orderId, amount,
 * userId, productName; bindAccount, isMerChantEwallet, supportSwitchAccount, quickPayId) and ends
 * with its result. The URS account-binding check (BindUrsInfoQueryAction) runs first.
 */
public class PayController extends BaseController {
    public boolean bindAccount;
    public boolean selectedOpenPasswordFreeButton;
    public boolean isMerChantEwalletObj;
    public boolean hasSwitchAccount;
    public boolean supportSwitchAccount;
    public String quickPayId;
    public boolean isValidateFreePay;
    public boolean foceToPayChooser;
    public boolean isSecondPayGuide;
    public boolean supportGateSign;
    public String bankStyleId;

    public PayController(JSONObject json, ControllerCallback callback) {
        super(json, callback);
        // Missing flags read as false, and a missing quickPayId reads as null.
        bindAccount = json.optBoolean("bindAccount");
        isMerChantEwalletObj = json.optBoolean("isMerChantEwallet");
        supportSwitchAccount = json.optBoolean("supportSwitchAccount");
        quickPayId = json.optString("quickPayId", null);
        // Clears the previous pay's static data before this pay's screens open.
        clearPayData();
    }

    @Override
    public void start(Context context) {
        // Opens the binding-check action first; continuePay opens the cashier once the checks are
        // done. Each start gets a new random id.
        CommonEntranceActivity.start(context, "pay", BindUrsInfoQueryAction.class.getCanonicalName(), UUID.randomUUID().toString());
    }

    /** The checks before pay are done: the cashier opens. */
    public void continuePay(Activity activity) {
        PayingActivity.startActivity(activity);
    }

    public void setSelectedOpenPasswordFreeButton(boolean selected) {
        selectedOpenPasswordFreeButton = selected;
    }

    /** Adds the user's password-free choice to a request, while password-free is offered. */
    public static void addPasswordFreePayInfo(JSONObject params) {
        // The flag is added only while a pay business runs and password-free is offered. Otherwise
        // the request carries no openPasswdFreePay key.
        PayController controller = (PayController) ControllerRouter.getController("pay");
        if (controller != null && PayData.openPasswordFreeInfo != null) {
            LogicUtil.jsonPut(params, "openPasswdFreePay", controller.selectedOpenPasswordFreeButton);
        }
    }

    /** A screen's end of the pay: success or the event's code and message. */
    @Override
    public void deal(BaseEvent event) {
        // Every event ends the pay, whatever its code.
        exitSDK(event);
    }

    @Override
    public void onDestroy() {
        // Runs in exitByCallBack before the caller's callback, so the static pay data is already
        // empty when the caller gets the result.
        clearPayData();
    }

    /**
     * Static because the constructor also calls it, clearing data a previous pay left behind.
     */
    private static void clearPayData() {
        PayData.payingResp = null;
        PayData.nowPayChooser = null;
        PayData.balanceInfo = null;
        PayData.openPasswordFreeInfo = null;
        PayData.nowBaseVerifyItem = null;
        PayData.mainAccountId = null;
        PayData.accountShowName = null;
        PayData.checkBindMobileInfo = null;
        BaseData.retentionCouponAmount = null;
        BaseData.retentionCouponDesc = null;
    }
}
