/*
 * Loads the cashier home page for the running pay business and spreads the reply into shared
 * state: PayData gets the response, the account and the verify item, and BaseData gets the
 * leave-dialog coupon. It then picks the pay method to show and asks PayingActivity to show its
 * current pay fragment and fetch the advert position. A failure goes to the controller as an
 * event.
 */
package com.netease.epay.sdk.pay;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.model.PayMethodInfo;
import com.netease.epay.sdk.base_pay.model.PayingResponse;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.ui.PayingActivity;

import org.json.JSONObject;

/**
 * The cashier's home page (pay_home_page.htm): the order's amounts, the account, the pay methods
 * and the verify item; then the verify page and the advert. A failure ends the pay.
 */
public class HomePageRequest {
    private final PayingActivity activity;

    public HomePageRequest(FragmentActivity activity) {
        // The cast means only a PayingActivity may be passed; any other activity throws
        // ClassCastException here.
        this.activity = (PayingActivity) activity;
    }

    public void execute() {
        // The controller is looked up once and captured, so the callback works with the business
        // that was running when the request started.
        final PayController controller = (PayController) ControllerRouter.getController("pay");
        JSONObject params = new JsonBuilder().build();
        if (controller != null) {
            // quickPayId is added only when a pay business exists; with none, the request goes out
            // without it and success later ignores the reply.
            LogicUtil.jsonPut(params, "quickPayId", controller.quickPayId);
        }
        HttpClient.startRequest("pay_home_page.htm", params, true, activity, new NetCallback<PayingResponse>() {
            @Override
            public void success(FragmentActivity act, PayingResponse resp) {
                // With no pay business at request time, or an empty reply, nothing in PayData or
                // BaseData changes.
                if (resp == null || controller == null) {
                    return;
                }
                PayData.payingResp = resp;
                PayData.accountShowName = resp.accountShowName;
                PayData.mainAccountId = resp.mainAccountId;
                PayData.nowBaseVerifyItem = resp.baseVerifyItem;
                PayData.openPasswordFreeInfo = resp.passwdFreeInfo;
                BaseData.retentionCouponAmount = resp.retentionCouponAmount;
                BaseData.retentionCouponDesc = resp.retentionCouponDesc;
                PayMethodInfo chosen = null;
                if (resp.payMethods != null) {
                    for (PayMethodInfo method : resp.payMethods) {
                        // If several methods have type balance, the last one becomes balanceInfo.
                        if ("balance".equals(method.type)) {
                            PayData.balanceInfo = method;
                        }
                        // The first method is the default, and a later one replaces it only when
                        // it matches the controller's non-empty quickPayId, the last match
                        // winning. For example, methods [balance, card q1, card q2] with
                        // quickPayId q2 choose q2, while an empty or unmatched quickPayId keeps
                        // balance.
                        if (chosen == null || !TextUtils.isEmpty(controller.quickPayId)
                                && controller.quickPayId.equals(method.quickPayId)) {
                            chosen = method;
                        }
                    }
                }
                // After the second-pay guide or the user's own choice the chosen method stays.
                if (!(controller.isSecondPayGuide || activity.isPayingCardFromChosen()) || PayData.nowPayChooser == null) {
                    // The server-side pick is applied unless a second-pay guide or an
                    // activity-side choice is active and a chooser already exists. When
                    // nowPayChooser is null, the pick is always applied.
                    PayData.nowPayChooser = chosen;
                }
                // Cleared so the next home-page load goes back to the server-side pick.
                controller.isSecondPayGuide = false;
                // Runs only after all the shared fields above are set, so the screen sees this
                // reply's state.
                activity.showCurrentPayFragment();
                activity.getMarketPosition();
            }

            @Override
            public boolean parseFailureBySelf(NewBaseResponse response) {
                if (controller != null) {
                    // PayController.deal passes the event to exitSDK, so a failed home page ends
                    // the pay with the response's code.
                    controller.deal(new BaseEvent(response, activity));
                }
                return true;
            }
        });
    }
}
